/* Stand-in for Kepler's util.EmptyChangeRequest, written for Griddles from its callers; Kepler is
 ** served by no registry here. A change request that changes nothing, sent so that listeners
 ** redraw.
 */
package util;

import ptolemy.kernel.util.ChangeRequest;

public class EmptyChangeRequest extends ChangeRequest {

    public EmptyChangeRequest(Object source, String description) {
        super(source, description);
    }

    protected void _execute() {
    }
}
