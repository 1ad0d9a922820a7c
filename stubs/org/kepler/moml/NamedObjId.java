/* Stand-in for Kepler's NamedObjId, written for Griddles from its callers; Kepler is served by no
 ** registry here. The attribute that holds an object's LSID.
 */
package org.kepler.moml;

import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.NamedObj;
import ptolemy.kernel.util.StringAttribute;

public class NamedObjId extends StringAttribute {

    public NamedObjId(NamedObj container, String name) throws IllegalActionException {
        super(container, name);
    }
}
