/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** A parameter's value.
 */
package au.edu.monash.csse.nimrod;

public class NimrodParameter {

    public String parameter;
    public String value;
}
