/* Stand-in for Ptolemy II's Director, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. It only names the model of computation, e.g. "SDF Director"; it runs
 ** nothing.
 */
package ptolemy.actor;

import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.util.Attribute;
import ptolemy.kernel.util.IllegalActionException;

public class Director extends Attribute {

    public Director(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }
}
