/* Stand-in for Kepler's ActorCacheObject, written for Griddles from its callers; Kepler is served
 ** by no registry here. An actor's metadata text as ActorMetadata writes it, "key=value" lines,
 ** read from a stream.
 */
package org.kepler.objectmanager.cache;

import java.io.InputStream;
import java.util.Properties;

import org.kepler.objectmanager.lsid.KeplerLSID;

public class ActorCacheObject {

    private Properties _metadata = new Properties();
    private KeplerLSID _lsid;

    public ActorCacheObject(InputStream stream) throws Exception {
        _metadata.load(stream);
        _lsid = new KeplerLSID(_metadata.getProperty("id"));
    }

    public KeplerLSID getLSID() {
        return _lsid;
    }
}
