/* Stand-in for Ptolemy II's CompositeEntity, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. An entity that contains entities and the relations between them.
 */
package ptolemy.kernel;

import java.util.ArrayList;
import java.util.List;

import ptolemy.kernel.util.IllegalActionException;

public class CompositeEntity extends ComponentEntity {

    protected List _entities = new ArrayList();
    protected List _relations = new ArrayList();

    public CompositeEntity() {
    }

    public CompositeEntity(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }

    public ComponentEntity getEntity(String name) {
        return (ComponentEntity) _find(_entities, name);
    }

    public Relation getRelation(String name) {
        return (Relation) _find(_relations, name);
    }

    /** A copy, so a caller may detach entities while it walks the list. */
    public List entityList() {
        return new ArrayList(_entities);
    }

    public List relationList() {
        return new ArrayList(_relations);
    }
}
