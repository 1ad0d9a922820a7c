/* Stand-in for Ptolemy II's StringAttribute, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here.
 */
package ptolemy.kernel.util;

public class StringAttribute extends Attribute {

    private String _expression = "";

    public StringAttribute(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }

    public String getExpression() {
        return _expression;
    }

    public void setExpression(String expression) {
        _expression = expression;
    }
}
