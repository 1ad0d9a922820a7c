/*
 * Checks how GriddlesKeplerUtil.griddles_pre_post_process turns a parsed MoML model into the
 * transfer lists of one named component. Each test builds a small model as MoML text with the
 * string helpers at the bottom of the class. plan writes that text to a temporary file, parses it
 * with MoMLParser and plans it through the shared _util, and assertOnly then demands that exactly
 * one list holds the expected "fromURL toURL" entry. The first test instead runs
 * GriddlesKeplerUtil.main on examples/model.xml and searches its captured output. Cases are tables
 * of strings walked in loops, so a new case is one more row.
 */
package org.fendatix.griddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ptolemy.moml.MoMLParser;

public class GriddlesKeplerUtilTest {

	/**
	 * The GriddlesModelFiles fields that assertOnly reads by reflection. A name here that is not a
	 * public field of that class makes getField throw NoSuchFieldException, and a list left out of
	 * this array is never checked.
	 */
	private static final String[] LISTS = {"root_in", "root_out", "thirdParty_in", "thirdParty_out",
			"component_in", "component_out"};

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the model
	 * files written by plan never clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** One planner plans every model of a test, as a caller may keep one. */
	private GriddlesKeplerUtil _util = new GriddlesKeplerUtil();

	/**
	 * Runs main three times on the example model. For Simulate and Analyse the printed hash
	 * entries and lists must contain the example's paths, and for a reference that names no
	 * component every list and ex_directories print empty.
	 */
	@Test
	public void mainPrintsTheTransfersOfTheExampleComponents() throws Exception {
		String out = runMain("Simulate");
		// The key joins the component name and the property name with a dot, as in
		// Simulate.directory.
		assertTrue(out, out.contains("hashName=_parameterHash key=Simulate.directory value=/home/griddles/simulate"));
		// The text starts right after "root_in=" and ends in the space before the next field, so
		// this pins root_in to exactly this one entry.
		assertTrue(out, out.contains("root_in=file:///home/griddles/data/input.dat scp://node1/home/griddles/simulate/input.dat "));
		assertTrue(out, out.contains("component_out=file:///home/griddles/simulate/result.dat scp://node2/home/griddles/analyse/data.dat"));
		assertTrue(out, out.contains("director=SDF ex_directories=/home/griddles/simulate"));

		out = runMain("Analyse");
		// For the consuming component the scp relation becomes a file-to-file entry whose two ends
		// are the same path on its own host.
		assertTrue(out, out.contains("component_in=file:///home/griddles/analyse/data.dat file:///home/griddles/analyse/data.dat "));

		// An unknown reference matches no entity, so every list prints empty; the line break after
		// component_out and after ex_directories shows that each is the last field on its line.
		out = runMain("NoSuchComponent");
		assertTrue(out, out.contains("root_in= root_out= thirdParty_in= thirdParty_out= component_in= component_out=\n"));
		assertTrue(out, out.contains("ex_directories=\n"));
	}

	@Test
	public void remoteFileIsStagedInOrOutByItsUrl() throws Exception {
		// url, remote file's port, third party, list, entry
		String[][] cases = {
			{"file:///data/in.dat", "output", "false", "root_in", "file:///data/in.dat scp://h1/work/a/a.dat"},
			{"gsiftp://src/data/in.dat", "output", "true", "root_in", "gsiftp://src/data/in.dat gsiftp://h1/work/a/a.dat"},
			{"gsiftp://src/data/in.dat", "output", "false", "thirdParty_in", "gsiftp://src/data/in.dat file:///work/a/a.dat"},
			{"srb://store/in.dat", "output", "true", "thirdParty_in", "srb://store/in.dat file:///work/a/a.dat"},
			{"file:///data/out.dat", "input", "false", "root_out", "scp://h1/work/a/a.dat file:///data/out.dat"},
			{"gsiftp://src/data/out.dat", "input", "true", "root_out", "gsiftp://h1/work/a/a.dat gsiftp://src/data/out.dat"},
			{"gsiftp://src/data/out.dat", "input", "false", "thirdParty_out", "file:///work/a/a.dat gsiftp://src/data/out.dat"},
			{"srb://store/out.dat", "input", "false", "thirdParty_out", "file:///work/a/a.dat srb://store/out.dat"},
		};
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			// R's port takes the flag in c[1] and A's port takes the opposite flag, so each model
			// has one producer and one consumer.
			String remote = entity("R", prop("modelReference", "GriddlesRemoteFile") + prop("fileURL", c[0]), "p", c[1]);
			// The host end of each expected entry is the directory /work/a joined to the port
			// property a.dat, which gives /work/a/a.dat on h1.
			String component = component("A", "h1", "/work/a", "q", c[1].equals("output") ? "input" : "output", "a.dat");
			boolean thirdParty = Boolean.valueOf(c[2]).booleanValue();
			// the remote file on either side of the relation
			assertOnly(c[3], c[4], plan("SDF Director", remote + component + relation(null, "R.p", "A.q"), "A", thirdParty));
			// Linking A.q first instead of R.p must give the same entry, so the lists must not
			// depend on which port the relation names first.
			GriddlesModelFiles files = plan("SDF Director", remote + component + relation(null, "A.q", "R.p"), "A", thirdParty);
			assertOnly(c[3], c[4], files);
			// With one component planned, ex_directories is just its directory, with no separator
			// added.
			assertEquals("/work/a", files.ex_directories);
		}
	}

	@Test
	public void remoteFileNamesTheStagedFileWhenThePortHasNone() throws Exception {
		String remote = entity("R", prop("modelReference", "GriddlesRemoteFile") + prop("fileURL", "file:///data/in.dat"), "p", "output");
		String component = entity("A", prop("modelReference", "A") + prop("executeHostName", "h1") + prop("directory", "/work/a"), "q", "input");
		assertOnly("root_in", "file:///data/in.dat scp://h1/work/a/in.dat",
				plan("SDF Director", remote + component + relation(null, "R.p", "A.q"), "A", false));
	}

	/**
	 * A on h1 produces into B on h2 through one relation, and the URL of its GriddlesParameter
	 * picks the transport. Each row gives the list and entry expected when planning A, then when
	 * planning B. An empty consumer entry makes assertOnly demand that all of B's lists are empty.
	 * In the third-party gsiftp row, A's entry moves from component_out to root_out with gsiftp on
	 * both ends.
	 */
	@Test
	public void relationParameterGivesProducerAndConsumerTransfers() throws Exception {
		// scheme URL, third party, producer's list and entry, consumer's list and entry
		String[][] cases = {
			{"srb://store/f", "false", "component_out", "file:///work/a/a.out srb://store/f", "component_in", "srb://store/f file:///work/b/b.in"},
			{"soap://svc/f", "false", "component_out", "file:///work/a/a.out soap://svc/f", "component_in", "file:///work/b/b.in soap://svc/f"},
			{"scp://h2/work/b/b.in", "false", "component_out", "file:///work/a/a.out scp://h2/work/b/b.in", "component_in", "file:///work/b/b.in file:///work/b/b.in"},
			{"gsiftp://h2/work/b/b.in", "false", "component_out", "file:///work/a/a.out gsiftp://h2/work/b/b.in", "component_in", ""},
			{"gsiftp://h2/work/b/b.in", "true", "root_out", "gsiftp://h1/work/a/a.out gsiftp://h2/work/b/b.in", "component_in", ""},
		};
		// The port file properties end each host path: a.out under /work/a on h1, and b.in under
		// /work/b on h2.
		String components = component("A", "h1", "/work/a", "o", "output", "a.out")
				+ component("B", "h2", "/work/b", "i", "input", "b.in");
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			boolean thirdParty = Boolean.valueOf(c[1]).booleanValue();
			// the producer's port first, then the consumer's first
			for (int order = 0; order < 2; order++) {
				String links = order == 0 ? relation(c[0], "A.o", "B.i") : relation(c[0], "B.i", "A.o");
				// A and B are planned in turn from the same model with the same planner, so
				// anything left over from one plan would also show up in the exact lists of the
				// next.
				assertOnly(c[2], c[3], plan("SDF Director", components + links, "A", thirdParty));
				assertOnly(c[4], c[5], plan("SDF Director", components + links, "B", thirdParty));
			}
		}
		// a relation left linked to one port moves nothing, and the others are still planned
		assertOnly("component_out", "file:///work/a/a.out scp://h2/work/b/b.in", plan("SDF Director", components
				+ "<relation name=\"d\" class=\"ptolemy.actor.TypedIORelation\"/><link port=\"A.o\" relation=\"d\"/>"
				+ relation("scp://h2/work/b/b.in", "A.o", "B.i"), "A", false));
		// without a GriddlesParameter the relation moves nothing
		GriddlesModelFiles files = plan("SDF Director", components + relation(null, "A.o", "B.i"), "A", false);
		// Given an empty entry, assertOnly checks that every list is empty, whichever list is
		// named.
		assertOnly("root_in", "", files);
		// The directory is recorded even though the relation moves nothing.
		assertEquals("/work/a", files.ex_directories);
	}

	/**
	 * The director is known by the name of the model's own director property. SDF and PN are
	 * named, any other name gives the empty string, and a director inside a nested composite is
	 * not the one reported.
	 */
	@Test
	public void directorIsNamedSdfPnOrNothing() throws Exception {
		String body = component("A", "h1", "/work/a", "o", "output", "a.out");
		assertEquals("SDF", plan("SDF Director", body, "A", false).director);
		assertEquals("PN", plan("PN Director", body, "A", false).director);
		assertEquals("", plan("DDF Director", body, "A", false).director);
		// a composite inside the model with a director of its own leaves the model's director
		assertEquals("SDF", plan("SDF Director", body + "<entity name=\"C\" class=\"ptolemy.actor.TypedCompositeActor\">"
				+ "<property name=\"PN Director\" class=\"ptolemy.actor.Director\">" + location() + "</property>"
				+ location() + "</entity>", "A", false).director);
		// without a director nothing is read, and no director is named, after another model too
		GriddlesModelFiles files = plan(null, body + component("B", "h2", "/work/b", "i", "input", "b.in")
				+ relation("scp://h2/work/b/b.in", "A.o", "B.i"), "A", false);
		// A model with no director is planned right after the earlier ones, through the same
		// planner.
		assertEquals("", files.director);
		assertOnly("root_in", "", files);
		// Here even A's directory is left out, although its directory property is set.
		assertEquals("", files.ex_directories);
	}

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, even if main
	 * throws. Carriage returns are stripped so that the "\n" checks also hold where println writes
	 * "\r\n".
	 */
	private String runMain(String modelReference) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			GriddlesKeplerUtil.main(new String[] {"examples/model.xml", modelReference});
		} finally {
			System.setOut(stdout);
		}
		return out.toString().replace("\r", "");
	}

	/**
	 * Wraps body in a top-level TypedCompositeActor named model, adding a director property only
	 * when director is non-null; passing null tests a model with no director at all.
	 */
	private GriddlesModelFiles plan(String director, String body, String modelReference, boolean thirdParty) throws Exception {
		File file = tmp.newFile();
		FileWriter writer = new FileWriter(file);
		writer.write("<entity name=\"model\" class=\"ptolemy.actor.TypedCompositeActor\">"
				+ (director == null ? "" : "<property name=\"" + director + "\" class=\"ptolemy.actor.Director\">"
						+ location() + "</property>")
				+ body + "</entity>");
		// Closing flushes the writer before MoMLParser reads the file, so the parser never sees a
		// truncated model.
		writer.close();
		// Every test passes "scp" as the third argument, so only the component name and the
		// thirdParty flag vary between plans.
		return _util.griddles_pre_post_process(
				new MoMLParser().parse(null, file.toURI().toURL()), modelReference, "scp", thirdParty);
	}

	/** The list holds just the entry, and every other list is empty. */
	private static void assertOnly(String list, String entry, GriddlesModelFiles files) throws Exception {
		// The list name is also the assertion message, so a failure says which list was wrong.
		for (int i = 0; i < LISTS.length; i++) {
			Object value = GriddlesModelFiles.class.getField(LISTS[i]).get(files);
			assertEquals(LISTS[i], LISTS[i].equals(list) ? entry : "", value);
		}
	}

	/**
	 * Builds an atomic actor whose modelReference equals its name. It carries host and directory
	 * properties, and a property named after the port that holds the file name; flag marks the
	 * port as input or output.
	 */
	private static String component(String name, String host, String dir, String port, String flag, String file) {
		return entity(name, prop("modelReference", name) + prop("executeHostName", host) + prop("directory", dir)
				+ prop(port, file), port, flag);
	}

	/**
	 * Each port gets one value-less property named by flag, and the marker is "input" or "output"
	 * in these tests.
	 */
	private static String entity(String name, String properties, String port, String flag) {
		return "<entity name=\"" + name + "\" class=\"ptolemy.actor.TypedAtomicActor\">" + properties + location()
				+ "<port name=\"" + port + "\" class=\"ptolemy.actor.TypedIOPort\"><property name=\"" + flag + "\"/></port>"
				+ "</entity>";
	}

	/**
	 * Every relation is named r, so a body holds at most one relation built here; a null url
	 * leaves out the GriddlesParameter named dataFlow.
	 */
	private static String relation(String url, String port0, String port1) {
		String parameter = url == null ? ""
				: "<property name=\"dataFlow\" class=\"org.fendatix.griddles.GriddlesParameter\" value=\"" + url + "\"/>";
		return "<relation name=\"r\" class=\"ptolemy.actor.TypedIORelation\">" + parameter + "</relation>"
				+ "<link port=\"" + port0 + "\" relation=\"r\"/><link port=\"" + port1 + "\" relation=\"r\"/>";
	}

	/**
	 * Values go into the XML without escaping, so they must not contain quotes, ampersands or
	 * angle brackets.
	 */
	private static String prop(String name, String value) {
		return "<property name=\"" + name + "\" class=\"ptolemy.kernel.util.StringAttribute\" value=\"" + value + "\"/>";
	}

	private static String location() {
		return "<property name=\"_location\" class=\"ptolemy.kernel.util.Location\" value=\"[0.0, 0.0]\"/>";
	}
}
