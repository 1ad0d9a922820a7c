/* Stand-in for Ptolemy II's Port, written for Griddles from its callers; Ptolemy II is served by no
 ** registry here. A port of an entity, linked to relations.
 */
package ptolemy.kernel;

import java.util.ArrayList;
import java.util.List;

import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

public class Port extends NamedObj {

    protected List _relations = new ArrayList();

    public Port(Entity container, String name) throws IllegalActionException {
        setName(name);
        _container = container;
        container._ports.add(this);
    }
}
