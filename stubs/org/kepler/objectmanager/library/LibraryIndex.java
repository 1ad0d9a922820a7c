/* Stand-in for Kepler's LibraryIndex, written for Griddles from its callers; Kepler is served by no
 ** registry here. The actor library and its index, kept in memory for this run.
 */
package org.kepler.objectmanager.library;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kepler.objectmanager.lsid.KeplerLSID;

import ptolemy.actor.TypedCompositeActor;
import ptolemy.kernel.CompositeEntity;

public class LibraryIndex {

    private static LibraryIndex _instance = null;
    private List _items = new ArrayList();
    private CompositeEntity _actorLibrary = new TypedCompositeActor();

    /** Starts with the concept that Kepler's ontology configuration for Griddles holds. */
    private LibraryIndex() throws Exception {
        _actorLibrary.setName("actor library");
        add(new LibraryIndexConceptItem("PreConfiguredGridletActor",
                new KeplerLSID("urn:lsid:localhost:onto:2:1#PreConfiguredGridletActor")), null);
    }

    public static synchronized LibraryIndex getInstance() throws Exception {
        if (_instance == null) {
            _instance = new LibraryIndex();
        }
        return _instance;
    }

    public boolean componentNameInUse(String name) {
        return findItem(name) instanceof LibraryIndexComponentItem;
    }

    public LibraryIndexItem findItem(String name) {
        Iterator iter = _items.iterator();
        while (iter.hasNext()) {
            LibraryIndexItem item = (LibraryIndexItem) iter.next();
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public LibraryIndexItem findItem(KeplerLSID lsid) {
        Iterator iter = _items.iterator();
        while (iter.hasNext()) {
            LibraryIndexItem item = (LibraryIndexItem) iter.next();
            if (item.getLSID().toString().equals(lsid.toString())) {
                return item;
            }
        }
        return null;
    }

    public void removeAll(KeplerLSID lsid) {
        LibraryIndexItem item;
        while ((item = findItem(lsid)) != null) {
            _items.remove(item);
        }
    }

    public CompositeEntity getActorLibrary() {
        return _actorLibrary;
    }

    /** The index is kept flat: items are filed under no parent. */
    public void add(LibraryIndexItem item, LibraryIndexItem parent) {
        _items.add(item);
    }

    /** The index in memory is always current: there is nothing to rebuild. */
    public void rebuild() {
    }

    /** No library view is shown here to be refreshed. */
    public void refresh() {
    }

    /** The concept items; in a flat index every one is under any parent. */
    public Iterator concepts(LibraryIndexItem parent) {
        List concepts = new ArrayList();
        Iterator iter = _items.iterator();
        while (iter.hasNext()) {
            LibraryIndexItem item = (LibraryIndexItem) iter.next();
            if (item instanceof LibraryIndexConceptItem) {
                concepts.add(item);
            }
        }
        return concepts.iterator();
    }
}
