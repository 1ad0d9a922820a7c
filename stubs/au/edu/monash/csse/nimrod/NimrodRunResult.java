/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** The job that blockCommand made and the state it was left in.
 */
package au.edu.monash.csse.nimrod;

public class NimrodRunResult {

    public String experiment;
    public String job;
    public String status;
}
