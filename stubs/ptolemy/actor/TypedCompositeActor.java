/* Stand-in for Ptolemy II's TypedCompositeActor, written for Griddles from its callers; Ptolemy II
 ** is served by no registry here.
 */
package ptolemy.actor;

import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.util.IllegalActionException;

public class TypedCompositeActor extends CompositeActor {

    public TypedCompositeActor() {
    }

    public TypedCompositeActor(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }
}
