/* Stand-in for Ptolemy II's Relation, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. A relation of a composite, linking ports in the order they were linked.
 */
package ptolemy.kernel;

import java.util.ArrayList;
import java.util.List;

import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

public class Relation extends NamedObj {

    private List _ports = new ArrayList();

    public Relation(CompositeEntity container, String name) throws IllegalActionException {
        setName(name);
        _container = container;
        container._relations.add(this);
    }

    public void link(Port port) {
        _ports.add(port);
        port._relations.add(this);
    }

    public List linkedPortList() {
        return new ArrayList(_ports);
    }
}
