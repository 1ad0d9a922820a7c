package org.fendatix.griddles;

/* The file URLs of one model component, as GriddlesKeplerUtil.griddles_pre_post_process works
 ** them out and GriddlesUtil.createXMLFile stages them: each list holds "fromURL toURL" entries
 ** joined by "###".
 */
public class GriddlesModelFiles {

	/** Inputs staged from outside the grid onto the execution host. */
	public String root_in = "";
	/** Outputs collected from the execution host. */
	public String root_out = "";
	/** Inputs fetched by a third party, e.g. srb or gsiftp without third-party transfer. */
	public String thirdParty_in = "";
	public String thirdParty_out = "";
	/** Transfers between components: what this component fetches and what it sends. */
	public String component_in = "";
	public String component_out = "";
	/** "SDF", "PN", or "" for any other director. */
	public String director = "";
	/** The directories to make on the execution host. */
	public String ex_directories = "";
}
