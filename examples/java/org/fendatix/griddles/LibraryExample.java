package org.fendatix.griddles;

import java.io.File;

import au.edu.monash.csse.nimrod.NimrodJobInfo;

import ptolemy.kernel.util.NamedObj;
import ptolemy.moml.MoMLParser;

/* The README's library example. It plays the caller of NimrodClient and GriddlesUtil: it drives a
 ** Nimrod/G experiment at a localhost address (the stand-in service), writes the CoG Kit script of
 ** a model component and runs one local command.
 ** Usage: LibraryExample [model.xml [modelReference]], by default examples/model.xml Simulate.
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		String modelFile = args.length > 0 ? args[0] : "examples/model.xml";
		String modelRef = args.length > 1 ? args[1] : "Simulate";

		// the endpoint address is the caller's to set
		NimrodClient.args0 = "http://localhost:8080/nimrod";
		NimrodClient client = new NimrodClient();
		System.out.println("addNimrodG: " + client.addNimrodG("sweep"));
		System.out.println("addSweep: " + client.addSweep("griddles", "addSweep sweep x 1 3 1 y 1 2 1"));
		System.out.println("addJob: " + client.addJob("griddles", "addJob sweep x 9 y 9").job);
		NimrodJobInfo job = client.getJobInfo("griddles", "getJobInfo sweep x 3 y 2");
		System.out.println("getJobInfo x 3 y 2: " + job.name + " " + job.status);
		System.out.println("jobs: " + client.getExperiment("griddles", "sweep").jobs.size());

		// the component's transfers, then the script that stages, runs and collects it
		NamedObj toplevel = new MoMLParser().parse(null, new File(modelFile).toURI().toURL());
		GriddlesModelFiles files = new GriddlesKeplerUtil().griddles_pre_post_process(toplevel, modelRef, "scp", false);
		System.out.println("root_in: " + files.root_in);
		System.out.println("component_out: " + files.component_out);
		new File(System.getProperty("user.home"), ".griddles").mkdirs();
		GriddlesUtil util = new GriddlesUtil();
		boolean written = util.createXMLFile(modelRef, "node1", "node1", "/home/griddles/simulate", "/bin/simulate",
				"input.dat", files, "ssh", modelRef, "scp", true, null, "griddles", "/home/griddles");
		System.out.println(modelRef + "_xml.xml written: " + written);

		System.out.println("executeCommand: " + util.executeCommand("uname -a", "target/example"));
	}
}
