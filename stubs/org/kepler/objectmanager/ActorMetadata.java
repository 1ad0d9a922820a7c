/* Stand-in for Kepler's ActorMetadata, written for Griddles from its callers; Kepler is served by
 ** no registry here. The name, class and id of an actor, and the making of a copy of it.
 */
package org.kepler.objectmanager;

import org.kepler.moml.NamedObjId;
import org.kepler.objectmanager.lsid.KeplerLSID;

import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.util.NamedObj;

public class ActorMetadata {

    private NamedObj _actor;
    private String _name;
    private String _id = null;

    public ActorMetadata(NamedObj actor) {
        _actor = actor;
        _name = actor.getName();
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setId(String id) {
        _id = id;
    }

    public KeplerLSID getLSID() throws Exception {
        return new KeplerLSID(_id);
    }

    /** The text form, read back by ActorCacheObject. */
    public String toString() {
        return "name=" + _name + "\nclass=" + _actor.getClass().getName() + "\nid=" + _id + "\n";
    }

    /** A new actor of the same class, with this name and id, made inside the container. */
    public NamedObj getActorAsNamedObj(CompositeEntity container) throws Exception {
        NamedObj actor = (NamedObj) _actor.getClass()
                .getConstructor(new Class[] {CompositeEntity.class, String.class})
                .newInstance(new Object[] {container, _name});
        new NamedObjId(actor, "entityId").setExpression(_id);
        return actor;
    }
}
