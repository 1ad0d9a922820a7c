/* Stand-in for Ptolemy II's TypedIORelation, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here.
 */
package ptolemy.actor;

import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.Relation;
import ptolemy.kernel.util.IllegalActionException;

public class TypedIORelation extends Relation {

    public TypedIORelation(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }
}
