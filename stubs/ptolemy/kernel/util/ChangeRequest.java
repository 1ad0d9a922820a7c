/* Stand-in for Ptolemy II's ChangeRequest, written for Griddles from its callers; Ptolemy II is
 ** served by no registry here. A change to a model, made when the request is executed.
 */
package ptolemy.kernel.util;

public abstract class ChangeRequest {

    /** The source and description only tell listeners, and no listener runs here. */
    public ChangeRequest(Object source, String description) {
    }

    public void execute() {
        _execute();
    }

    protected abstract void _execute();
}
