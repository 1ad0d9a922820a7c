/* Stand-in for Ptolemy II's Location, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. Its expression is the position in the editor, e.g. "[100.0, 200.0]".
 */
package ptolemy.kernel.util;

public class Location extends StringAttribute {

    public Location(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }
}
