/* Stand-in for Ptolemy II's TypedIOPort, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. Nothing here declares or resolves types: every port stays of type
 ** unknown and has no type constraints.
 */
package ptolemy.actor;

import java.util.ArrayList;
import java.util.List;

import ptolemy.data.type.BaseType;
import ptolemy.data.type.Type;
import ptolemy.kernel.ComponentEntity;
import ptolemy.kernel.util.IllegalActionException;

public class TypedIOPort extends IOPort {

    public TypedIOPort(ComponentEntity container, String name) throws IllegalActionException {
        super(container, name);
    }

    public Type getType() {
        return BaseType.UNKNOWN;
    }

    public List typeConstraintList() {
        return new ArrayList();
    }
}
