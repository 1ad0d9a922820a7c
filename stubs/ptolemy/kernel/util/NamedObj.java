/* Stand-in for Ptolemy II's NamedObj, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. A named object in a container, holding attributes.
 */
package ptolemy.kernel.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamedObj {

    protected NamedObj _container = null;
    protected List _attributes = new ArrayList();
    private String _name = "";

    public String getName() {
        return _name;
    }

    public void setName(String name) throws IllegalActionException {
        _name = name;
    }

    public NamedObj getContainer() {
        return _container;
    }

    /** The names from the top level down, each after a dot, e.g. ".model.C.A.in". */
    public String getFullName() {
        String containerName = _container == null ? "" : _container.getFullName();
        return containerName + "." + _name;
    }

    public Attribute getAttribute(String name) {
        return (Attribute) _find(_attributes, name);
    }

    /** A copy, so a caller may detach attributes while it walks the list. */
    public List attributeList() {
        return new ArrayList(_attributes);
    }

    /** No manager queues changes here, so a request is executed at once. */
    public void requestChange(ChangeRequest change) {
        change.execute();
    }

    /** The object of that name in the list, or null. */
    protected static NamedObj _find(List objects, String name) {
        Iterator iter = objects.iterator();
        while (iter.hasNext()) {
            NamedObj obj = (NamedObj) iter.next();
            if (obj.getName().equals(name)) {
                return obj;
            }
        }
        return null;
    }
}
