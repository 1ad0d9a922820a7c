/* Stand-in for Ptolemy II's Parameter, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here.
 */
package ptolemy.data.expr;

import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

public class Parameter extends Variable {

    public Parameter(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }
}
