/* Stand-in for Ptolemy II's ComponentEntity, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. An entity that a composite can contain.
 */
package ptolemy.kernel;

import ptolemy.kernel.util.IllegalActionException;

public class ComponentEntity extends Entity {

    public ComponentEntity() {
    }

    public ComponentEntity(CompositeEntity container, String name) throws IllegalActionException {
        setName(name);
        setContainer(container);
    }

    /** Moves the entity into the composite's entity list; null detaches it. */
    public void setContainer(CompositeEntity container) throws IllegalActionException {
        if (_container != null) {
            ((CompositeEntity) _container)._entities.remove(this);
        }
        _container = container;
        if (container != null) {
            container._entities.add(this);
        }
    }
}
