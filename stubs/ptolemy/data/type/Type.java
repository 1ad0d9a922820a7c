/* Stand-in for Ptolemy II's Type, written for Griddles from its callers; Ptolemy II is served by no
 ** registry here. A data type; its toString is its name.
 */
package ptolemy.data.type;

public interface Type {
}
