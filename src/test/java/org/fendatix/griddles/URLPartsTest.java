/*
 * Checks URLParts in three cases. main prints a URL's protocol, host, port and path on one line. A
 * file URL has only a path, while a bare host leaves port 0 and path null. Text with no "//" gives
 * null parts and a toString saying it is not well formed.
 */
package org.fendatix.griddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class URLPartsTest {

	@Test
	public void mainPrintsTheParts() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main's output goes to a byte buffer, and the finally block puts the real System.out back
		// even if main throws, so later tests still print normally.
		System.setOut(new PrintStream(out, true));
		try {
			URLParts.main(new String[] {"scp://node1:2222/home/u/in.dat"});
		} finally {
			System.setOut(stdout);
		}
		assertEquals("protocol=scp host=node1 port=2222 path=/home/u/in.dat", out.toString().trim());
	}

	@Test
	public void fileUrlsAreAllPathAndHostsMayLackPortOrPath() throws Exception {
		URLParts file = new URLParts("file:///home/u/in.dat");
		assertEquals("file", file.getProtocol());
		assertNull(file.getHost());
		assertEquals("/home/u/in.dat", file.getPath());

		URLParts hostOnly = new URLParts("gsiftp://grid1");
		assertEquals("grid1", hostOnly.getHost());
		assertEquals(0, hostOnly.getPort());
		assertNull(hostOnly.getPath());
	}

	@Test
	public void textWithoutSlashesIsNotWellFormed() throws Exception {
		PrintStream stderr = System.err;
		// Any error output written while the malformed text is parsed is thrown away, and stderr
		// is restored before the assertions run.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		URLParts parts;
		try {
			parts = new URLParts("node1:/home/u/in.dat");
		} finally {
			System.setErr(stderr);
		}
		assertNull(parts.getProtocol());
		assertNull(parts.getPath());
		assertTrue(parts.toString(), parts.toString().contains("is not well formed URL"));
	}
}
