/*
 * Saves a Ptolemy entity into the Kepler actor library under a chosen display name. The public
 * saveActor hands off to _saveActor, which picks an LSID, writes the name and LSID onto the
 * entity, and then calls _saveEntity. If the name is already taken, the LSID is the next revision
 * of the existing item, whose old entries are removed first; otherwise it is the next free object
 * id. _saveEntity turns the entity into ActorMetadata, stores it in the CacheManager, files it
 * under a fixed concept in the LibraryIndex and rebuilds the index. The entity and the library
 * index are set in the constructor and shared by these steps.
 */
package org.fendatix.griddles;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.kepler.moml.NamedObjId;
import org.kepler.objectmanager.ActorMetadata;
import org.kepler.objectmanager.cache.ActorCacheObject;
import org.kepler.objectmanager.cache.CacheManager;
import org.kepler.objectmanager.library.LibraryIndex;
import org.kepler.objectmanager.library.LibraryIndexComponentItem;
import org.kepler.objectmanager.library.LibraryIndexConceptItem;
import org.kepler.objectmanager.library.LibraryIndexItem;
import org.kepler.objectmanager.lsid.KeplerLSID;
import org.kepler.objectmanager.lsid.LSIDTree;
import org.kepler.sms.SemanticType;

import ptolemy.actor.TypedCompositeActor;
import ptolemy.kernel.ComponentEntity;
import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.Entity;
import ptolemy.kernel.util.Attribute;
import ptolemy.kernel.util.NamedObj;

import util.EmptyChangeRequest;

public class JGridletSaver 
{
    /**
     * Keeps the entity and its current name, then fetches the shared LibraryIndex; if that lookup
     * throws, the error is printed and _libindex stays null.
     */
    public JGridletSaver(Entity  entity)
    {
    	_entity = entity;
        _checkEntity();
        _givenName= _entity.getName();
        try
        {
        _libindex = LibraryIndex.getInstance();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }
 
    private void _checkEntity() 
    {
		KeplerLSID lsid = _getEntityLSID();
		if (lsid != null && LSIDTree.getInstance().isRegistered(lsid))
	        return;
	}


    /**
     * Parses the expression of the entity's entityId attribute as a KeplerLSID. Returns null when
     * the attribute is missing, its expression is null, or parsing throws, so callers treat all
     * three cases the same.
     */
    private KeplerLSID _getEntityLSID()
    {
        NamedObjId lsidAtt = (NamedObjId) _entity.getAttribute("entityId");
        if (lsidAtt == null) {
            return null;
        }
        String lsidStr=  lsidAtt.getExpression();
        if(lsidStr == null) 
        {
            return null;
        }
        try
        {
            return new KeplerLSID(lsidStr);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    /**
     * Writes the LSID into the entityId attribute, creating that attribute on the entity first if
     * it has none; any failure is printed, not thrown.
     */
    private void _assignEntityLSID(KeplerLSID lsid) 
	{
       try
       {
	    NamedObjId lsidAtt = (NamedObjId) _entity.getAttribute("entityId");
	    if (lsidAtt == null) {
		lsidAtt = new NamedObjId(_entity, "entityId");
	    }
	
	    lsidAtt.setExpression(lsid.toString()); 
	    
       }
       catch(Exception ex)
       {
       	ex.printStackTrace();
       }

 	}
    private void _assignEntityName(String name) 
	{
       try
       {
  		  _entity.setName(name);
       }
       catch(Exception ex)
       {
       	ex.printStackTrace();
       }

 	}
    /**
     * Asks the LSID tree for the revision after the entity's own LSID, or returns null when the
     * entity carries no readable LSID.
     */
    private KeplerLSID _createLSIDRevision() 
    {
        if (_getEntityLSID() == null) 
        {
            return null;
        }
        return LSIDTree.getInstance().findNextRevision(_getEntityLSID());
    }
    private KeplerLSID _createLSIDRevision(KeplerLSID lsid) 
    {
       if (lsid == null) 
        {
            return null;
        }
        return LSIDTree.getInstance().findNextRevision(lsid);
    }
    /**
     * Returns null if the lookup throws, which _saveActor then reports as a failure.
     */
    private KeplerLSID _createNewLSID() {
        try 
        {
            // the next free object id after the base entity LSID
            final KeplerLSID baseLSID = new KeplerLSID(
                    "urn:lsid:localhost:entity:1:1");
            return LSIDTree.getInstance().findNextObject(baseLSID);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
    
    private void _registerLSID(KeplerLSID lsid) {
        try {
            LSIDTree.getInstance().addLSID(lsid);
        } 
        catch (Exception ex) 
        {
           ex.printStackTrace();
        }
    }
    /**
     * Stamps the name and LSID on the entity before saving, because _saveEntity builds its
     * metadata from the entity's current name and takes the LSID as its id.
     */
    private void _saveActor(String name) 
    {
        String msg = "";
        // A null or blank name stops the save with a printed message and leaves the entity
        // untouched.
        if(name == null || name.trim().equals("")) 
        {
            msg = "Please provide a display name";
        	System.out.println(msg);
            return;
        }
        KeplerLSID lsid=null;
        boolean exists = _libindex.componentNameInUse(name);
        // For a name already in the library, the old item's LSID is found, its entries are removed
        // from the index and the actor library, and the next revision of that LSID is used. A
        // second save under the same name is therefore stored as a newer revision of the first
        // item's LSID.
        if (exists) 
        {
            msg = "The name '"+name+"' is already in use in the " +
            "library. \n Please select another name.";
            lsid = _libindex.findItem(name).getLSID();
            System.out.println(msg+"lsid="+lsid);
            _removeEntity(lsid);
            lsid=_createLSIDRevision(lsid);
            System.out.println("lsid="+lsid);
        } 
        else 
        {
	    	lsid=_createNewLSID();
        }
        // Either branch can yield null; in that case the entity is neither renamed nor saved.
        if(lsid == null) 
        {
            msg = "Failed to create LSID";
            System.out.println(msg);
            return;
        }
        
        //save the name
        _assignEntityName(name);
        //save the lsid
        _assignEntityLSID(lsid);
        //save the entity
        _saveEntity(lsid);
    }
    /**
     * Removes every index entry for the LSID and then detaches matching entities from the actor
     * library; the second step runs even if the index removal threw.
     */
    private void _removeEntity(KeplerLSID lsid) 
    {
	if (lsid == null) {
	    return;
	}
	try {
	    _libindex.removeAll(lsid);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	_removeFromActorLibrary(lsid);
    }
    /**
     * Matches the string from getLsid() against each library entity's entityId expression, so
     * entities without that attribute are skipped; each match is detached from the library and
     * then given an EmptyChangeRequest.
     */
    private void _removeFromActorLibrary(KeplerLSID lsid) 
    {
    	if (lsid == null) {
    	    return;
    	}
    	try {
    	    CompositeEntity actorLibrary = _libindex.getActorLibrary();
    	    Iterator iter = actorLibrary.entityList().iterator();
    	    while (iter.hasNext()) {
    		NamedObj obj = (NamedObj) iter.next();
    		NamedObjId lsidAtt = (NamedObjId) obj.getAttribute("entityId");
    		if (lsidAtt != null && 
    		   lsid.getLsid().equals(lsidAtt.getExpression())) {
    		    if (obj instanceof Attribute) {
    			((Attribute) obj).setContainer(null);  
    		    } else if (obj instanceof ComponentEntity) {
    			((ComponentEntity) obj).setContainer(null);
    		    }
    		    EmptyChangeRequest request = 
    			new EmptyChangeRequest(obj,"request change");
    		    obj.requestChange(request);
    		}
    	    }
    	} catch (Exception ex) {
    	    ex.printStackTrace();
    	}
        }
    
    
    /**
     * Serialises ActorMetadata built from the entity, with the LSID as its id, into a byte stream
     * that becomes an ActorCacheObject in the cache. It then files a component item in the index
     * and rebuilds and refreshes it.
     */
    private void _saveEntity(KeplerLSID lsid) 
    {
        try
        {
        // create a new ActorMetadata object
        ActorMetadata am = new ActorMetadata(_entity);
        am.setName(_entity.getName());
        am.setId(lsid.toString());
        InputStream instream = new ByteArrayInputStream(am.toString().getBytes());
        ActorCacheObject aco = new ActorCacheObject(instream);
        CacheManager cache = CacheManager.getInstance();
        cache.insertObject(aco);
      // get the actor library
        CompositeEntity actorLibrary = _libindex.getActorLibrary();
        // Without an actor library, the object stays in the cache but is not added to the index.
        if (actorLibrary == null) {
            return;
        }

        NamedObj actorEntity =am.getActorAsNamedObj(actorLibrary);
        // The item is added only when this fixed concept is found in the index; otherwise the
        // index is still rebuilt and refreshed without the new item.
        LibraryIndexItem subtree =  _libindex.findItem(new KeplerLSID("urn:lsid:localhost:onto:2:1#PreConfiguredGridletActor"));
 
        // insert the item to the actor library index
        if(subtree != null) 
        {
            LibraryIndexComponentItem item =
                new LibraryIndexComponentItem(am.getName(), am.getLSID());
            _libindex.add(item, subtree);
        }
        _libindex.rebuild();
        _libindex.refresh();
        // Change requests on both the library copy and the original entity follow the index
        // update; an exception anywhere in this method is printed and ends the save.
        EmptyChangeRequest request = new EmptyChangeRequest(actorEntity,"request change");
        actorEntity.requestChange(request);
        request = new EmptyChangeRequest(_entity,"request change");
        _entity.requestChange(request);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

    
    /**
     * Walks all concept items in the index and returns the first whose concept id equals
     * conceptId. Returns null for a null id, a failed concept lookup, or no match.
     */
    private LibraryIndexItem _getClass(String conceptId) {
        Iterator iter = null;
        if(conceptId == null) {
            return null;
        }
        try
        {
        	iter = _libindex.concepts(null);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	return null;
        }
        while(iter.hasNext()) {
            LibraryIndexConceptItem item =
                (LibraryIndexConceptItem)iter.next();
            if(conceptId.equals(item.getConceptId())) {
                return item;
            }
        }
        return null;
    }

    private Entity _entity;
    
 
    private String _givenName = "";
    
private LibraryIndex _libindex;

/**
 * Public entry point; see _saveActor for the name and LSID rules.
 */
public  void saveActor(String name)
{
	_saveActor(name);
}

 
/**
 * Builds a composite actor with a semantic type attribute and runs the whole save path under the
 * name "Test".
 */
public static void main(String args[]) 
{
    //we need an entity as a parameter
	try
    {
	    final TypedCompositeActor swf = new TypedCompositeActor();
        swf.setName("Fancy Output Handler");
        String conceptId="";
  
	    final SemanticType semanticType = new SemanticType(swf, "_semanticType");
         semanticType.setConceptId("urn:lsid:localhost:onto:1:1#DataOutput");
	    JGridletSaver saver = new JGridletSaver(swf);
	    saver._saveActor("Test");
     }
    catch(Exception ex)
    {
    	ex.printStackTrace();
    }
}

}
