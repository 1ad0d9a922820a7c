/* Stand-in for Ptolemy II's TypedAtomicActor, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here.
 */
package ptolemy.actor;

import ptolemy.kernel.ComponentEntity;
import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.util.IllegalActionException;

public class TypedAtomicActor extends ComponentEntity {

    public TypedAtomicActor(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }
}
