/* Stand-in for Ptolemy II's Inequality, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. A type constraint: the lesser term is at most the greater one.
 */
package ptolemy.graph;

public class Inequality {

    private InequalityTerm _lesserTerm;
    private InequalityTerm _greaterTerm;

    public Inequality(InequalityTerm lesserTerm, InequalityTerm greaterTerm) {
        _lesserTerm = lesserTerm;
        _greaterTerm = greaterTerm;
    }

    public InequalityTerm getGreaterTerm() {
        return _greaterTerm;
    }

    public InequalityTerm getLesserTerm() {
        return _lesserTerm;
    }
}
