/* Stand-in for Kepler's LSIDTree, written for Griddles from its callers; Kepler is served by no
 ** registry here. Keeps in memory the LSIDs registered in this run and hands out free ones.
 */
package org.kepler.objectmanager.lsid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LSIDTree {

    private static LSIDTree _instance = null;
    private List _lsids = new ArrayList();

    public static synchronized LSIDTree getInstance() {
        if (_instance == null) {
            _instance = new LSIDTree();
        }
        return _instance;
    }

    public boolean isRegistered(KeplerLSID lsid) {
        return _isUsed(lsid, lsid._object, lsid._revision);
    }

    public void addLSID(KeplerLSID lsid) {
        if (!isRegistered(lsid)) {
            _lsids.add(lsid);
        }
    }

    /** Revision 1 of the first object number after the base's that no registered LSID uses. */
    public KeplerLSID findNextObject(KeplerLSID base) {
        long object = base._object + 1;
        while (_isUsed(base, object, -1)) {
            object++;
        }
        return new KeplerLSID(base._authority, base._namespace, object, 1);
    }

    /** The first revision of the same object after this one that is not registered. */
    public KeplerLSID findNextRevision(KeplerLSID lsid) {
        long revision = lsid._revision + 1;
        while (_isUsed(lsid, lsid._object, revision)) {
            revision++;
        }
        return new KeplerLSID(lsid._authority, lsid._namespace, lsid._object, revision);
    }

    /** Whether a registered LSID of the same authority and namespace has that object and
     ** revision; a negative revision matches any.
     */
    private boolean _isUsed(KeplerLSID like, long object, long revision) {
        Iterator iter = _lsids.iterator();
        while (iter.hasNext()) {
            KeplerLSID lsid = (KeplerLSID) iter.next();
            if (lsid._authority.equals(like._authority) && lsid._namespace.equals(like._namespace)
                    && lsid._object == object && (revision < 0 || lsid._revision == revision)) {
                return true;
            }
        }
        return false;
    }
}
