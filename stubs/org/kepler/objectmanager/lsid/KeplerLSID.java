/* Stand-in for Kepler's KeplerLSID, written for Griddles from its callers; Kepler is served by no
 ** registry here. A life science identifier, "urn:lsid:<authority>:<namespace>:<object>:<revision>",
 ** that may end in "#anchor".
 */
package org.kepler.objectmanager.lsid;

public class KeplerLSID {

    String _authority;
    String _namespace;
    long _object;
    long _revision;
    private String _lsid;

    public KeplerLSID(String lsid) throws Exception {
        String[] parts = lsid.split("#", 2)[0].split(":");
        if (parts.length != 6 || !parts[0].equals("urn") || !parts[1].equals("lsid")) {
            throw new Exception("Not an LSID: " + lsid);
        }
        _authority = parts[2];
        _namespace = parts[3];
        _object = Long.parseLong(parts[4]);
        _revision = Long.parseLong(parts[5]);
        _lsid = lsid;
    }

    KeplerLSID(String authority, String namespace, long object, long revision) {
        _authority = authority;
        _namespace = namespace;
        _object = object;
        _revision = revision;
        _lsid = "urn:lsid:" + authority + ":" + namespace + ":" + object + ":" + revision;
    }

    public String getLsid() {
        return _lsid;
    }

    public String toString() {
        return _lsid;
    }
}
