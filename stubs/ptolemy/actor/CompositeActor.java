/* Stand-in for Ptolemy II's CompositeActor, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. A composite whose director is one of its attributes.
 */
package ptolemy.actor;

import java.util.Iterator;

import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.util.IllegalActionException;

public class CompositeActor extends CompositeEntity {

    public CompositeActor() {
    }

    public CompositeActor(CompositeEntity container, String name) throws IllegalActionException {
        super(container, name);
    }

    /** The first Director among the attributes, or null. */
    public Director getDirector() {
        Iterator iter = attributeList().iterator();
        while (iter.hasNext()) {
            Object attribute = iter.next();
            if (attribute instanceof Director) {
                return (Director) attribute;
            }
        }
        return null;
    }
}
