/* Stand-in for Ptolemy II's IllegalActionException, written for Griddles from its callers;
 ** Ptolemy II is served by no registry here.
 */
package ptolemy.kernel.util;

public class IllegalActionException extends Exception {

    public IllegalActionException(String detail) {
        super(detail);
    }
}
