/* Stand-in for Ptolemy II's Entity, written for Griddles from its callers; Ptolemy II is served by
 ** no registry here. A named object with ports.
 */
package ptolemy.kernel;

import java.util.ArrayList;
import java.util.List;

import ptolemy.kernel.util.NamedObj;

public class Entity extends NamedObj {

    protected List _ports = new ArrayList();

    public Port getPort(String name) {
        return (Port) _find(_ports, name);
    }

    public List portList() {
        return new ArrayList(_ports);
    }
}
