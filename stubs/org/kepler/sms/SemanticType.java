/* Stand-in for Kepler's SemanticType, written for Griddles from its callers; Kepler is served by
 ** no registry here. The attribute that files an object under an ontology concept.
 */
package org.kepler.sms;

import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;
import ptolemy.kernel.util.StringAttribute;

public class SemanticType extends StringAttribute {

    public SemanticType(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }

    public void setConceptId(String conceptId) {
        setExpression(conceptId);
    }
}
