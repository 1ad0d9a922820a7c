/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** The service locator: it hands out a stub, to be given its endpoint address.
 */
package au.edu.monash.csse.nimrod;

public class NimrodService_Impl {

    public Nimrod getNimrodPort() {
        return new Nimrod_Stub();
    }
}
