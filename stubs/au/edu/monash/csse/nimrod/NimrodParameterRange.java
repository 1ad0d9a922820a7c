/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** A parameter swept from value1 to value2 by step.
 */
package au.edu.monash.csse.nimrod;

public class NimrodParameterRange {

    public String parameter;
    public String value1;
    public String value2;
    public String type;
    public String step;
}
