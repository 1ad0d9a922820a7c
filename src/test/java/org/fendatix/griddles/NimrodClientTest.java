/*
 * Drives NimrodClient through the Nimrod/G experiment calls, against the service address held in
 * the static args0. Each test gets a fresh address from a counter, so experiments created in one
 * test are not seen by the next, and tearDown clears args0. Commands are passed as text; after the
 * experiment name, the tokens pair parameter names with values or with ranges. Failures come back
 * either as text starting with "RemoteException:" or as null.
 */
package org.fendatix.griddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import au.edu.monash.csse.nimrod.NimrodExperiment;
import au.edu.monash.csse.nimrod.NimrodJobInfo;

public class NimrodClientTest {

	/**
	 * Static so the count keeps growing across tests, because JUnit makes a new instance for each
	 * test.
	 */
	private static int _services = 0;
	private NimrodClient _client = new NimrodClient();

	@Before
	public void setUp() {
		// a service of its own for each test
		NimrodClient.args0 = "http://localhost:8080/nimrod-test-" + (++_services);
	}

	@After
	public void tearDown() {
		NimrodClient.args0 = null;
	}

	@Test
	public void experimentWithSweepJobAndLookUps() throws Exception {
		assertEquals("exp", _client.addNimrodG("exp"));
		assertEquals("exp", _client.addSweep("u", "addSweep exp x 1 3 1 y 5 6 1"));
		// x from 1 to 3 and y from 5 to 6 give six jobs, so the added job is job7.
		assertEquals("job7", _client.addJob("u", "addJob exp x 9 y 9").job);

		NimrodJobInfo job = _client.getJobInfo("u", "getJobInfo exp x 2 y 6");
		// The expected names number x in the outer loop and y in the inner one: (1,5) job1, (1,6)
		// job2, (2,5) job3, (2,6) job4.
		assertEquals("job4", job.name);
		assertEquals("ready", job.status);

		NimrodExperiment experiment = _client.getExperiment("u", "exp");
		assertEquals(7, experiment.jobs.size());
		assertEquals("x", experiment.parameters[0]);
		assertTrue(experiment.plan.contains("copy node:output output.$x.$y"));
		assertEquals(1, _client.getExperiments("").length);
	}

	@Test
	public void argumentsArePairedAsTheCommandsSay() throws Exception {
		_client.addNimrodG("exp");
		// addSweep: four tokens a range, so 1 to 5 by 2 gives three jobs
		_client.addSweep("u", "addSweep exp x 1 5 2");
		assertEquals(3, _client.getExperiment("u", "exp").jobs.size());
		// x takes the values 1, 3 and 5 as job1 to job3, so x 3 is job2 and x 4 matches no job.
		assertEquals("job2", _client.getJobInfo("u", "getJobInfo exp x 3").name);
		assertNull(_client.getJobInfo("u", "getJobInfo exp x 4"));
		// one token after the experiment is a job name
		assertEquals("3", _client.getJobInfo("u", "getJobInfo exp job2").parameters[0].value);

		_client.addJob("u", "addJob exp x 8 y 1");
		assertEquals("job4", _client.getJobInfo("u", "getJobInfo exp x 8 y 1").name);

		NimrodJobInfo command = _client.addCommand("addCommand exp /bin/echo a b");
		assertEquals("/bin/echo a b", command.command);
		assertEquals("job5", command.name);
		assertEquals("job6", _client.blockCommand("u", "blockCommand exp /bin/uname -a").job);
		assertEquals("/bin/uname -a", _client.getJobInfo("u", "getJobInfo exp job6").command);
	}

	@Test
	public void errorsComeBackAsTextOrNull() throws Exception {
		assertEquals("exp", _client.addNimrodG("exp"));
		// A second experiment of the same name is refused as text, not as a thrown exception.
		assertTrue(_client.addNimrodG("exp").startsWith("RemoteException:"));

		NimrodClient.args0 = null;
		// A null address also comes back as "RemoteException:" text.
		assertTrue(_client.addNimrodG("exp").startsWith("RemoteException:"));
		PrintStream stdout = System.out;
		// System.out is muted around the two calls that answer null.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			assertNull(_client.getExperiment("u", "exp"));
			assertNull(_client.getExperiments("u"));
		} finally {
			System.setOut(stdout);
		}
	}
}
