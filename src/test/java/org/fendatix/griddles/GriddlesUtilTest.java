/*
 * Exercises GriddlesUtil: running local commands, the XML task scripts that its createXMLFile
 * overloads write to <prefix>_xml.xml, list files, environment lookups, class path building and
 * result files. setUp points user.home at a temporary folder and creates .griddles inside it,
 * since the scripts' local paths are expected there; tearDown restores user.home. The script tests
 * parse the written XML with the JDK DOM parser and pick elements by tag and position, so adding
 * or reordering tasks in a script shifts the indices these tests use.
 */
package org.fendatix.griddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ptolemy.moml.MoMLParser;

public class GriddlesUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds user.home as it was before setUp, so that tearDown can restore it for later tests in
	 * the same JVM.
	 */
	private String _userHome;
	/**
	 * Ends in a slash, so expected paths are built by plain concatenation, for example _home +
	 * _prefix + "_out".
	 */
	private String _home;
	/**
	 * An absolute path. executeCommand writes _out and _err beside it, and createXMLFile writes
	 * _xml.xml beside it.
	 */
	private String _prefix;
	private GriddlesUtil _util = new GriddlesUtil();

	@Before
	public void setUp() throws Exception {
		_userHome = System.getProperty("user.home");
		// This must happen before any createXMLFile call, because the expected local paths in the
		// scripts are built from this folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		_home = tmp.getRoot().getPath() + "/.griddles/";
		// The directory must exist beforehand, because list files such as SimulateSDFcomponent_out
		// are written straight into it.
		new File(_home).mkdirs();
		_prefix = tmp.getRoot().getPath() + "/run";
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", _userHome);
	}

	/**
	 * Runs shell scripts and checks several outcomes. Standard output goes to <prefix>_out and
	 * standard error to <prefix>_err. A non-zero exit answers false, a command that cannot start
	 * answers false, and a null prefix sends the output to System.out.
	 */
	@Test
	public void executeCommandWritesOutputAndAnswersExitStatus() throws Exception {
		assertTrue(_util.executeCommand(script("echo hello; echo oops >&2"), _prefix));
		assertEquals("hello\n", read(_prefix + "_out"));
		assertEquals("oops\n", read(_prefix + "_err"));

		assertFalse(_util.executeCommand(script("echo failing; exit 3"), _prefix));
		assertEquals("failing\n", read(_prefix + "_out"));

		new File(_prefix + "_out").delete();
		// Deleting _out first lets the next line prove that a failed start writes no output file,
		// rather than leaving the earlier one in place.
		assertFalse(_util.executeCommand(tmp.getRoot().getPath() + "/no-such-command", _prefix));
		assertFalse(new File(_prefix + "_out").exists());

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			assertTrue(_util.executeCommand(script("echo to-stdout"), null));
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().contains("to-stdout"));
	}

	/**
	 * The three-argument overload writes one execute task on localhost with the local provider;
	 * its stdout path is _home plus the prefix plus _out, joined by plain concatenation.
	 */
	@Test
	public void localExecutionScript() throws Exception {
		assertTrue(_util.createXMLFile(_prefix, "/bin/ls", "-l"));
		Element execute = element(script(), "task:execute", 0);
		assertEquals("/bin/ls", execute.getAttribute("executable"));
		assertEquals("-l", execute.getAttribute("arguments"));
		assertEquals("localhost", execute.getAttribute("host"));
		assertEquals("local", execute.getAttribute("provider"));
		assertEquals(_home + _prefix + "_out", execute.getAttribute("stdout"));
	}

	@Test
	public void transferScriptsByDirectionAndProtocol() throws Exception {
		assertTrue(_util.createXMLFile(_prefix, "file:///a/in.dat", "file:///b/in.dat", "local", false, null, "u"));
		Document doc = script();
		assertTransfer(element(doc, "task:transfer", 0), "localhost", "/a/in.dat", "localhost", "/b/in.dat", "local");
		assertEquals(0, doc.getElementsByTagName("set").getLength());

		assertTrue(_util.createXMLFile(_prefix, "file:///a/in.dat", "scp://node1/b/in.dat", "ssh", false, "/k/id_rsa", "u"));
		doc = script();
		Element key = element(doc, "publicKeyAuthentication", 0);
		assertEquals("u", key.getAttribute("username"));
		assertEquals("/k/id_rsa", key.getAttribute("privatekey"));
		assertEquals("node1", element(doc, "host", 0).getAttribute("name"));
		assertService(element(doc, "service", 0), "file-transfer", "ssh", "{sc}", "node1");
		assertTransfer(element(doc, "task:transfer", 0), "localhost", "/a/in.dat", "{datahost}", "/b/in.dat", "ssh");

		assertTrue(_util.createXMLFile(_prefix, "file:///a/in.dat", "scp://node1/b/in.dat", "ssh", true, "/k/id_rsa", "u"));
		doc = script();
		assertEquals(1, doc.getElementsByTagName("InteractiveSSHSecurityContext").getLength());
		assertEquals(0, doc.getElementsByTagName("publicKeyAuthentication").getLength());

		assertTrue(_util.createXMLFile(_prefix, "gsiftp://grid1/c/out.dat", "file:///d/out.dat", "gsiftp", false, null, "u"));
		doc = script();
		assertEquals(0, doc.getElementsByTagName("SSHSecurityContext").getLength());
		assertEquals("grid1", element(doc, "host", 0).getAttribute("name"));
		assertService(element(doc, "service", 0), "file", "gsiftp", "", "");
		assertTransfer(element(doc, "task:transfer", 0), "{datahost}", "/c/out.dat", "localhost", "/d/out.dat", "gsiftp");
	}

	/**
	 * The arguments are prefix, execution host, data host, execution provider, M, transfer
	 * provider, the boolean, key and user. The script runs /usr/bin/env on ex1 into /tmp plus the
	 * prefix plus _out, copies that file into .griddles, then runs a second task with -f on the
	 * remote copy. gt4 appends port 8443 to the execution URI, while condor leaves the URI empty.
	 */
	@Test
	public void environmentDumpScriptByProvider() throws Exception {
		assertTrue(_util.createXMLFile(_prefix, "ex1", "data1", "ssh", "M", "ssh", false, "/k/id_rsa", "u"));
		Document doc = script();
		assertService(element(doc, "service", 0), "file-transfer", "ssh", "{sc}", "data1");
		assertService(element(doc, "service", 1), "execution", "ssh", "{sc}", "ex1");
		Element env = element(doc, "task:execute", 0);
		assertEquals("/usr/bin/env", env.getAttribute("executable"));
		assertEquals("/tmp/" + _prefix + "_out", env.getAttribute("stdout"));
		assertTransfer(element(doc, "task:transfer", 0), "{datahost}", "/tmp/" + _prefix + "_out", "localhost",
				_home + _prefix + "_out", "ssh");
		assertEquals(" -f /tmp/" + _prefix + "_out", element(doc, "task:execute", 1).getAttribute("arguments"));

		assertTrue(_util.createXMLFile(_prefix, "ex1", "data1", "gt4", "M", "gsiftp", false, null, "u"));
		doc = script();
		assertEquals(0, doc.getElementsByTagName("SSHSecurityContext").getLength());
		assertService(element(doc, "service", 0), "file", "gsiftp", "", "");
		assertService(element(doc, "service", 1), "execution", "gt4", "", "ex1:8443");

		assertTrue(_util.createXMLFile(_prefix, "ex1", "data1", "condor", "M", "gsiftp", false, null, "u"));
		assertService(element(script(), "service", 1), "execution", "condor", "", "");
	}

	/**
	 * Plans Simulate from the example model and writes its run script with interactive ssh. The
	 * first two execute tasks pass -p with the working directory and then with ex_directories. The
	 * component_out list is written into .griddles under a name made of the model reference, the
	 * director and the list name, SimulateSDFcomponent_out, and is then uploaded.
	 */
	@Test
	public void componentRunScriptStagesTheExampleComponent() throws Exception {
		GriddlesModelFiles files = new GriddlesKeplerUtil().griddles_pre_post_process(
				new MoMLParser().parse(null, new File("examples/model.xml").toURI().toURL()), "Simulate", "scp", false);
		assertTrue(_util.createXMLFile(_prefix, "node1", "node1", "/work/sim", "/bin/simulate", "input.dat", files,
				"ssh", "Simulate", "scp", true, null, "u", "/home/u"));
		Document doc = script();
		assertEquals("-p /work/sim", element(doc, "task:execute", 0).getAttribute("arguments"));
		assertEquals("-p /home/griddles/simulate", element(doc, "task:execute", 1).getAttribute("arguments"));
		// No parallel block appears with scp here, unlike the gsiftp run in the next test.
		assertEquals(0, doc.getElementsByTagName("parallel").getLength());

		// the component_out list goes up as a file, and is removed at the end
		assertEquals(files.component_out, read(_home + "SimulateSDFcomponent_out"));
		assertTransfer(element(doc, "task:transfer", 0), "localhost", _home + "SimulateSDFcomponent_out", "{datahost}",
				"SimulateSDFcomponent_out", "scp");
		// The cast needs the last child of the root to be an element, that is, no whitespace text
		// node may follow the final task.
		Element last = (Element) doc.getDocumentElement().getLastChild();
		assertEquals("SimulateSDFcomponent_out", last.getAttribute("arguments"));

		// root_in is packed locally, sent and unpacked on the execution host
		assertEquals(" -C /home/griddles/data --force-local -zcf /home/griddles/data/input.dat.tar.gz input.dat",
				element(doc, "task:execute", 2).getAttribute("arguments"));
		// tar packs input.dat from its source directory into a .tar.gz beside it, the archive goes
		// to the component directory, and it is unpacked there; --force-local stops GNU tar from
		// reading a colon in the path as a remote host.
		assertTransfer(element(doc, "task:transfer", 1), "localhost", "/home/griddles/data/input.dat.tar.gz", "{datahost}",
				"/home/griddles/simulate/input.dat.tar.gz", "scp");
		assertEquals(" -C /home/griddles/simulate --force-local -zxf /home/griddles/simulate/input.dat.tar.gz",
				element(doc, "task:execute", 3).getAttribute("arguments"));

		// Two more execute tasks sit between the unpacking and the run, so the component's
		// executable is at index 6, with stdout in the working directory.
		Element run = element(doc, "task:execute", 6);
		assertEquals("/bin/simulate", run.getAttribute("executable"));
		assertEquals("/work/sim/" + _prefix + "_out", run.getAttribute("stdout"));
	}

	/**
	 * Uses hand-built lists. gsiftp staging and collection each form a parallel block. A non-empty
	 * thirdParty_in list is written as a file, while an empty component_in is not. A root_out
	 * entry whose file name changes, result.dat to out.dat, is copied under the new name in a
	 * sequential block and later removed with -rf.
	 */
	@Test
	public void componentRunScriptMovesGsiftpInParallelAndRenamesOutputs() throws Exception {
		GriddlesModelFiles files = new GriddlesModelFiles();
		files.root_in = "gsiftp://src/data/in.dat gsiftp://ex1/work/in.dat";
		files.root_out = "scp://ex1/work/result.dat file:///local/out.dat###gsiftp://ex1/work/b.dat gsiftp://dst/keep/b.dat";
		files.thirdParty_in = "srb://store/x file:///work/x";
		assertTrue(_util.createXMLFile(_prefix, "ex1", "ex1", "/work", "/bin/run", "", files, "gt4", "M", "gsiftp",
				false, null, "u", "/work"));
		Document doc = script();
		assertEquals(2, doc.getElementsByTagName("parallel").getLength());
		assertEquals("srb://store/x file:///work/x", read(_home + "MthirdParty_in"));
		// An empty list leaves no file, just as createFile answers null for empty data in the test
		// below.
		assertFalse(new File(_home + "Mcomponent_in").exists());

		Element stage = (Element) doc.getElementsByTagName("parallel").item(0);
		assertEquals(2, stage.getElementsByTagName("task:transfer").getLength());
		// Item 1 of the staging block is the gsiftp root_in entry; its source host only has to
		// start with {datahost-, which sets it apart from the execution host's {datahost}.
		assertTransfer((Element) stage.getElementsByTagName("task:transfer").item(1), "{datahost-", "/data/in.dat",
				"{datahost}", "/work/in.dat", "gsiftp");

		Element collect = (Element) doc.getElementsByTagName("parallel").item(1);
		Element renamed = (Element) collect.getElementsByTagName("sequential").item(0);
		Element copy = (Element) renamed.getElementsByTagName("task:execute").item(0);
		assertEquals("/bin/cp", copy.getAttribute("executable"));
		// The copy stays on the execution host: /work plus the last segment of each URL gives
		// /work/result.dat and /work/out.dat.
		assertEquals(" -r /work/result.dat /work/out.dat", copy.getAttribute("arguments"));
		assertEquals(" -rf /work/out.dat", ((Element) renamed.getElementsByTagName("task:execute").item(3)).getAttribute("arguments"));
		assertTransfer((Element) collect.getElementsByTagName("task:transfer").item(2), "{datahost}", "/work/b.dat",
				"{datahost-", "/keep/b.dat", "gsiftp");
	}

	/**
	 * createFile writes the data under the given directory and name and answers the name, but
	 * answers null for empty data; removeFile deletes the file.
	 */
	@Test
	public void listFilesAreWrittenOnlyWithDataAndRemoved() throws Exception {
		assertEquals("list", _util.createFile("a b", _home, "list"));
		assertEquals("a b", read(_home + "list"));
		assertNull(_util.createFile("", _home, "empty"));
		_util.removeFile(_home, "list");
		assertFalse(new File(_home + "list").exists());
	}

	/**
	 * getEnvVar reads the local environment and answers null for an unset name.
	 * getRemoteHostEnvVarFile scans a dumped env output for NAME=value lines, and answers null
	 * when the variable or the file is missing.
	 */
	@Test
	public void environmentVariablesFromLocalAndDumpedEnvironments() throws Exception {
		assertEquals(System.getenv("PATH"), _util.getEnvVar("PATH"));
		assertNull(_util.getEnvVar("GRIDDLES_NO_SUCH_VARIABLE"));

		File dump = tmp.newFile("env_out");
		// a value over two lines goes before the variable read
		write(dump, "HOME=/home/u\nMOTD=line one\nline two\nPATH=/bin:/usr/bin\n");
		// The stray "line two", which has no equals sign, must not stop the scan before PATH is
		// reached.
		assertEquals("/bin:/usr/bin", _util.getRemoteHostEnvVarFile(dump.getPath(), "PATH"));
		assertNull(_util.getRemoteHostEnvVarFile(dump.getPath(), "SHELL"));
		assertNull(_util.getRemoteHostEnvVarFile(tmp.getRoot().getPath() + "/missing", "PATH"));
	}

	/**
	 * visitAllDirsAndFiles extends the static classPath with the path separator, starting with the
	 * directory itself; it adds .jar files and skips other files. Because classPath is static,
	 * setting it here changes state that every user of GriddlesUtil shares.
	 */
	@Test
	public void classPathTakesDirectoriesAndJars() throws Exception {
		File lib = tmp.newFolder("lib");
		write(new File(lib, "a.jar"), "");
		write(new File(lib, "notes.txt"), "");
		GriddlesUtil.classPath = "base";
		String classPath = _util.visitAllDirsAndFiles(lib);
		assertTrue(classPath, classPath.startsWith("base" + File.pathSeparator + lib.getAbsolutePath()));
		assertTrue(classPath, classPath.contains(new File(lib, "a.jar").getAbsolutePath()));
		assertFalse(classPath, classPath.contains("notes.txt"));
	}

	/**
	 * getDataFromFile answers the trimmed content and deletes the file, so a second read of the
	 * now missing file answers the empty string.
	 */
	@Test
	public void resultFileIsReadOnceTrimmed() throws Exception {
		File result = tmp.newFile("result");
		write(result, "  42\n");
		assertEquals("42", _util.getDataFromFile(result.getPath()));
		assertFalse(result.exists());
		assertEquals("", _util.getDataFromFile(result.getPath()));
	}

	/**
	 * Writes a /bin/sh script and marks it executable, so executeCommand can run its path
	 * directly; these tests need a Unix-like system.
	 */
	private String script(String body) throws Exception {
		File file = tmp.newFile();
		write(file, "#!/bin/sh\n" + body + "\n");
		file.setExecutable(true);
		return file.getPath();
	}

	/**
	 * Each test parses this file right after the createXMLFile call it checks, so the indices
	 * refer to that script.
	 */
	private Document script() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(_prefix + "_xml.xml"));
	}

	/**
	 * NodeList.item answers null past the end, so a missing element shows up as a
	 * NullPointerException in the caller.
	 */
	private static Element element(Document doc, String tag, int index) {
		return (Element) doc.getElementsByTagName(tag).item(index);
	}

	/** A host that ends in "-" matches any host that starts with it. */
	private static void assertTransfer(Element transfer, String srchost, String srcfile, String desthost,
			String destfile, String provider) {
		assertHost(srchost, transfer.getAttribute("srchost"));
		assertEquals(srcfile, transfer.getAttribute("srcfile"));
		assertHost(desthost, transfer.getAttribute("desthost"));
		assertEquals(destfile, transfer.getAttribute("destfile"));
		assertEquals(provider, transfer.getAttribute("provider"));
	}

	private static void assertHost(String expected, String actual) {
		// For example, {datahost-2 passes when {datahost- is expected, but {datahost} does not.
		assertTrue(actual, expected.endsWith("-") ? actual.startsWith(expected) : actual.equals(expected));
	}

	/**
	 * An empty expected string also matches a missing attribute, because getAttribute answers ""
	 * when the attribute is absent.
	 */
	private static void assertService(Element service, String type, String provider, String securityContext, String uri) {
		assertEquals(type, service.getAttribute("type"));
		assertEquals(provider, service.getAttribute("provider"));
		assertEquals(securityContext, service.getAttribute("securityContext"));
		assertEquals(uri, service.getAttribute("uri"));
	}

	/**
	 * Decodes with the platform charset; the tests compare only ASCII text.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
