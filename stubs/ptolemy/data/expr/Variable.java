/* Stand-in for Ptolemy II's Variable, written for Griddles from its callers; Ptolemy II is served
 ** by no registry here. Its expression is kept as text and never evaluated.
 */
package ptolemy.data.expr;

import ptolemy.kernel.util.Attribute;
import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;

public class Variable extends Attribute {

    private String _expression = "";

    public Variable(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }

    public String getExpression() {
        return _expression;
    }

    public void setExpression(String expression) {
        _expression = expression;
    }
}
