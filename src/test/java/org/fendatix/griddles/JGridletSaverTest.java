/*
 * Checks JGridletSaver against Kepler's LibraryIndex singleton, which every test here shares. main
 * must save an actor named Test without writing to System.err. saveActor renames the actor, gives
 * it an entityId LSID and puts it in the actor library. Saving again under a used name leaves one
 * entry with the next revision, and blank names are refused. Output is caught by swapping
 * System.out or System.err and restoring them in finally.
 */
package org.fendatix.griddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.kepler.moml.NamedObjId;
import org.kepler.objectmanager.library.LibraryIndex;

import ptolemy.actor.TypedCompositeActor;
import ptolemy.kernel.util.NamedObj;

public class JGridletSaverTest {

	@Test
	public void mainSavesTestInTheLibrary() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			JGridletSaver.main(new String[0]);
		} finally {
			System.setErr(stderr);
		}
		assertEquals("", err.toString());
		assertEquals(1, library("Test").size());
		assertTrue(LibraryIndex.getInstance().componentNameInUse("Test"));
	}

	@Test
	public void savingAgainUnderTheNameMakesTheNextRevision() throws Exception {
		TypedCompositeActor first = actor("Original");
		new JGridletSaver(first).saveActor("Twice");
		assertEquals("Twice", first.getName());
		String lsid = entityId(first);
		// A first save ends the LSID with an object number and revision 1.
		assertTrue(lsid, lsid.matches("urn:lsid:localhost:entity:\\d+:1"));
		assertEquals(lsid, entityId((NamedObj) library("Twice").get(0)));

		String out = captureOut(actor("Second"), "Twice");
		assertTrue(out, out.contains("already in use") && out.contains("lsid=" + lsid));
		// Swaps only the last character, so :1 becomes :2; this holds only while the revision is a
		// single digit.
		String revision = lsid.substring(0, lsid.length() - 1) + "2";
		assertTrue(out, out.contains("lsid=" + revision));
		List saved = library("Twice");
		assertEquals(1, saved.size());
		assertEquals(revision, entityId((NamedObj) saved.get(0)));
		assertEquals(revision, LibraryIndex.getInstance().findItem("Twice").getLSID().toString());

		TypedCompositeActor other = actor("Other");
		new JGridletSaver(other).saveActor("Another");
		// Field 4 of urn:lsid:localhost:entity:<n>:<rev> is the object number; a new name must get
		// a new number rather than another revision of Twice.
		String object = entityId(other).split(":")[4];
		assertFalse(object.equals(lsid.split(":")[4]));
	}

	@Test
	public void emptyNamesAreRefused() throws Exception {
		TypedCompositeActor actor = actor("Unsaved");
		assertTrue(captureOut(actor, "").contains("Please provide a display name"));
		// A name of spaces is refused like an empty one, and in both cases the actor keeps its
		// name and gets no entityId.
		assertTrue(captureOut(actor, "  ").contains("Please provide a display name"));
		assertEquals("Unsaved", actor.getName());
		assertNull(actor.getAttribute("entityId"));
		assertFalse(LibraryIndex.getInstance().componentNameInUse("  "));
	}

	private static TypedCompositeActor actor(String name) throws Exception {
		TypedCompositeActor actor = new TypedCompositeActor();
		actor.setName(name);
		return actor;
	}

	private static String captureOut(TypedCompositeActor actor, String name) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			new JGridletSaver(actor).saveActor(name);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	private static String entityId(NamedObj obj) {
		return ((NamedObjId) obj.getAttribute("entityId")).getExpression();
	}

	/** The library's actors of that name. */
	private static List library(String name) throws Exception {
		List found = new ArrayList();
		// Scans every library entity, because names can repeat; a count of one shows that a later
		// revision left no older copy.
		Iterator iter = LibraryIndex.getInstance().getActorLibrary().entityList().iterator();
		while (iter.hasNext()) {
			NamedObj obj = (NamedObj) iter.next();
			if (obj.getName().equals(name)) {
				found.add(obj);
			}
		}
		return found;
	}
}
