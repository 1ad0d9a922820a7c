/* Stand-in for Ptolemy II's TypeLattice, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. The lattice holds UNKNOWN below GENERAL.
 */
package ptolemy.data.type;

public class TypeLattice {

    /** 0 when the types are the same, -1 when t1 is lower, 1 when t1 is higher. */
    public static int compare(Type t1, Type t2) {
        if (t1 == t2) {
            return 0;
        }
        return t1 == BaseType.UNKNOWN ? -1 : 1;
    }
}
