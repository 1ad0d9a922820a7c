/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** A job of an experiment: its parameter values, or the command it runs, and its state.
 */
package au.edu.monash.csse.nimrod;

public class NimrodJobInfo {

    public String experiment;
    public String name;
    public NimrodParameter[] parameters;
    public String command;
    public String status;
}
