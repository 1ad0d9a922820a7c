/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** An experiment: its parameters, plan and jobs.
 */
package au.edu.monash.csse.nimrod;

import java.util.ArrayList;
import java.util.List;

public class NimrodExperiment {

    public String name;
    public String owner;
    public String[] parameters;
    public String plan;
    /** NimrodJobInfo, in the order they were added. */
    public List jobs = new ArrayList();
}
