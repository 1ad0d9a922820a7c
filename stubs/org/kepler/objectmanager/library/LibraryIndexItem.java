/* Stand-in for Kepler's LibraryIndexItem, written for Griddles from its callers; Kepler is served
 ** by no registry here. An entry of the actor library's index.
 */
package org.kepler.objectmanager.library;

import org.kepler.objectmanager.lsid.KeplerLSID;

public class LibraryIndexItem {

    private String _name;
    private KeplerLSID _lsid;

    public LibraryIndexItem(String name, KeplerLSID lsid) {
        _name = name;
        _lsid = lsid;
    }

    public String getName() {
        return _name;
    }

    public KeplerLSID getLSID() {
        return _lsid;
    }
}
