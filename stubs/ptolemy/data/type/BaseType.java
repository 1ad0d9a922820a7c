/* Stand-in for Ptolemy II's BaseType, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. Only the bottom and the top of the type lattice are here.
 */
package ptolemy.data.type;

public class BaseType implements Type {

    public static final BaseType UNKNOWN = new BaseType("unknown");
    public static final BaseType GENERAL = new BaseType("general");

    private String _name;

    private BaseType(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
