/* Stand-in for Ptolemy II's Attribute, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here.
 */
package ptolemy.kernel.util;

public class Attribute extends NamedObj {

    public Attribute(NamedObj container, String name) throws IllegalActionException {
        setName(name);
        setContainer(container);
    }

    /** Moves the attribute into the container's attribute list; null detaches it. */
    public void setContainer(NamedObj container) throws IllegalActionException {
        if (_container != null) {
            _container._attributes.remove(this);
        }
        _container = container;
        if (container != null) {
            container._attributes.add(this);
        }
    }
}
