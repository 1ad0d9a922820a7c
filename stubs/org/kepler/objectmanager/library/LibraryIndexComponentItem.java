/* Stand-in for Kepler's LibraryIndexComponentItem, written for Griddles from its callers; Kepler is
 ** served by no registry here. An actor in the library's index.
 */
package org.kepler.objectmanager.library;

import org.kepler.objectmanager.lsid.KeplerLSID;

public class LibraryIndexComponentItem extends LibraryIndexItem {

    public LibraryIndexComponentItem(String name, KeplerLSID lsid) {
        super(name, lsid);
    }
}
