/* Stand-in for Ptolemy II's IOPort, written for Griddles from its callers; Ptolemy II is served by
 ** no registry here. A port that is an input, an output or both.
 */
package ptolemy.actor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ptolemy.kernel.ComponentEntity;
import ptolemy.kernel.Port;
import ptolemy.kernel.Relation;
import ptolemy.kernel.util.IllegalActionException;

public class IOPort extends Port {

    private boolean _isInput = false;
    private boolean _isOutput = false;
    private boolean _isMultiport = false;

    public IOPort(ComponentEntity container, String name) throws IllegalActionException {
        super(container, name);
    }

    public boolean isInput() {
        return _isInput;
    }

    public boolean isOutput() {
        return _isOutput;
    }

    public boolean isMultiport() {
        return _isMultiport;
    }

    public void setInput(boolean isInput) {
        _isInput = isInput;
    }

    public void setOutput(boolean isOutput) {
        _isOutput = isOutput;
    }

    public void setMultiport(boolean isMultiport) {
        _isMultiport = isMultiport;
    }

    /** The other ports on the relations linked to this one. */
    public List connectedPortList() {
        List result = new ArrayList();
        Iterator rels = _relations.iterator();
        while (rels.hasNext()) {
            Iterator ports = ((Relation) rels.next()).linkedPortList().iterator();
            while (ports.hasNext()) {
                Object port = ports.next();
                if (port != this && !result.contains(port)) {
                    result.add(port);
                }
            }
        }
        return result;
    }
}
