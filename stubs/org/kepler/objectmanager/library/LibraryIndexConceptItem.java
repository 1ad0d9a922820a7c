/* Stand-in for Kepler's LibraryIndexConceptItem, written for Griddles from its callers; Kepler is
 ** served by no registry here. An ontology concept that actors are filed under.
 */
package org.kepler.objectmanager.library;

import org.kepler.objectmanager.lsid.KeplerLSID;

public class LibraryIndexConceptItem extends LibraryIndexItem {

    public LibraryIndexConceptItem(String name, KeplerLSID lsid) {
        super(name, lsid);
    }

    public String getConceptId() {
        return getLSID().toString();
    }
}
