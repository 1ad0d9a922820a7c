/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** The service's remote interface.
 */
package au.edu.monash.csse.nimrod;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Nimrod extends Remote {

    /** Makes an experiment with these parameter names and plan, owned by username. */
    public String addNimrodGExperiment(String name, String[] parameters, String plan, String username)
            throws RemoteException;

    public NimrodExperiment getExperiment(String username, String name) throws RemoteException;

    public NimrodExperiment[] getExperiments(String username) throws RemoteException;

    public NimrodJobInfo getJobInfo(String username, String experiment, NimrodParameter[] values)
            throws RemoteException;

    public NimrodJobInfo getJobInfo(String username, String experiment, String job)
            throws RemoteException;

    public NimrodJobInfo addCommand(String experiment, String command) throws RemoteException;

    public NimrodResult addJob(String username, String experiment, NimrodParameter[] values)
            throws RemoteException;

    public String addSweep(String username, String experiment, NimrodParameterRange[] ranges)
            throws RemoteException;

    public NimrodRunResult blockCommand(String username, String command) throws RemoteException;
}
