/* Stand-in for Ptolemy II's InequalityTerm, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. A side of a type constraint.
 */
package ptolemy.graph;

import ptolemy.kernel.util.IllegalActionException;

public interface InequalityTerm {

    public Object getAssociatedObject();

    public Object getValue() throws IllegalActionException;
}
