/* Stand-in for Kepler's CacheManager, written for Griddles from its callers; Kepler is served by no
 ** registry here. Keeps the cached objects in memory and, as Kepler's cache does, registers the
 ** LSID of each one it takes.
 */
package org.kepler.objectmanager.cache;

import java.util.ArrayList;
import java.util.List;

import org.kepler.objectmanager.lsid.LSIDTree;

public class CacheManager {

    private static CacheManager _instance = null;
    private List _objects = new ArrayList();

    public static synchronized CacheManager getInstance() {
        if (_instance == null) {
            _instance = new CacheManager();
        }
        return _instance;
    }

    public void insertObject(ActorCacheObject object) {
        _objects.add(object);
        LSIDTree.getInstance().addLSID(object.getLSID());
    }
}
