/* Stand-in for the Nimrod/G web service's generated JAX-RPC client, written for Griddles from
 ** NimrodClient's calls; neither the service nor its client is served by any registry here.
 ** The stub, with the service itself in memory: one for each endpoint address, shared by every
 ** stub set to that address. It keeps the records and runs nothing on any machine, so every job
 ** it makes stays "ready".
 */
package au.edu.monash.csse.nimrod;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.Stub;

public class Nimrod_Stub implements Nimrod, Stub {

    /** The experiments of each endpoint address. */
    private static Map _services = new HashMap();
    private Map _properties = new HashMap();

    /**
     * Stores any name and value without a check, unlike the JAX-RPC Stub contract, where an
     * unsupported property name or a value of the wrong type makes _setProperty throw
     * JAXRPCException.
     */
    public void _setProperty(String name, Object value) {
        _properties.put(name, value);
    }

    public Object _getProperty(String name) {
        return _properties.get(name);
    }

    public Iterator _getPropertyNames() {
        return _properties.keySet().iterator();
    }

    public String addNimrodGExperiment(String name, String[] parameters, String plan, String username)
            throws RemoteException {
        List experiments = _experiments();
        synchronized (experiments) {
            if (_find(experiments, name) != null) {
                throw new RemoteException("Experiment " + name + " exists");
            }
            NimrodExperiment experiment = new NimrodExperiment();
            experiment.name = name;
            experiment.owner = username;
            experiment.parameters = parameters;
            experiment.plan = plan;
            experiments.add(experiment);
            return name;
        }
    }

    public NimrodExperiment getExperiment(String username, String name) throws RemoteException {
        return _experiment(name);
    }

    /** The experiments that username owns. */
    public NimrodExperiment[] getExperiments(String username) throws RemoteException {
        List owned = new ArrayList();
        Iterator iter = _experiments().iterator();
        while (iter.hasNext()) {
            NimrodExperiment experiment = (NimrodExperiment) iter.next();
            if (experiment.owner.equals(username)) {
                owned.add(experiment);
            }
        }
        return (NimrodExperiment[]) owned.toArray(new NimrodExperiment[owned.size()]);
    }

    /** The first job that has all these values, or null. */
    public NimrodJobInfo getJobInfo(String username, String experiment, NimrodParameter[] values)
            throws RemoteException {
        Iterator jobs = _experiment(experiment).jobs.iterator();
        while (jobs.hasNext()) {
            NimrodJobInfo job = (NimrodJobInfo) jobs.next();
            boolean matches = true;
            for (int i = 0; i < values.length; i++) {
                matches = matches && values[i].value.equals(_value(job, values[i].parameter));
            }
            if (matches) {
                return job;
            }
        }
        return null;
    }

    /** The job of that name, or null. */
    public NimrodJobInfo getJobInfo(String username, String experiment, String job)
            throws RemoteException {
        Iterator jobs = _experiment(experiment).jobs.iterator();
        while (jobs.hasNext()) {
            NimrodJobInfo info = (NimrodJobInfo) jobs.next();
            if (info.name.equals(job)) {
                return info;
            }
        }
        return null;
    }

    /** Adds a job that runs the command. */
    public NimrodJobInfo addCommand(String experiment, String command) throws RemoteException {
        return _addJob(_experiment(experiment), new NimrodParameter[0], command);
    }

    public NimrodResult addJob(String username, String experiment, NimrodParameter[] values)
            throws RemoteException {
        NimrodJobInfo job = _addJob(_experiment(experiment), values, null);
        NimrodResult result = new NimrodResult();
        result.experiment = job.experiment;
        result.job = job.name;
        return result;
    }

    /** Adds a job for each combination of the ranges' values. */
    public String addSweep(String username, String experiment, NimrodParameterRange[] ranges)
            throws RemoteException {
        NimrodExperiment exp = _experiment(experiment);
        _sweep(exp, ranges, new NimrodParameter[ranges.length], 0);
        return exp.name;
    }

    /** "<experiment> <command>": adds a job that runs the command and answers its state. */
    public NimrodRunResult blockCommand(String username, String command) throws RemoteException {
        int space = command.indexOf(' ');
        if (space < 0) {
            throw new RemoteException("No command for experiment " + command);
        }
        NimrodJobInfo job = _addJob(_experiment(command.substring(0, space)), new NimrodParameter[0],
                command.substring(space + 1));
        NimrodRunResult result = new NimrodRunResult();
        result.experiment = job.experiment;
        result.job = job.name;
        result.status = job.status;
        return result;
    }

    /** The experiments of this stub's endpoint address. */
    private List _experiments() throws RemoteException {
        // The endpoint address only picks an in-memory list here: any non-null value serves as the
        // key and nothing is contacted, whereas a generated JAX-RPC client sends each call to that
        // address.
        Object address = _properties.get(ENDPOINT_ADDRESS_PROPERTY);
        if (address == null) {
            throw new RemoteException("No endpoint address set");
        }
        synchronized (_services) {
            List experiments = (List) _services.get(address);
            if (experiments == null) {
                experiments = new ArrayList();
                _services.put(address, experiments);
            }
            return experiments;
        }
    }

    private NimrodExperiment _experiment(String name) throws RemoteException {
        NimrodExperiment experiment = _find(_experiments(), name);
        if (experiment == null) {
            throw new RemoteException("No experiment " + name);
        }
        return experiment;
    }

    private NimrodExperiment _find(List experiments, String name) {
        Iterator iter = experiments.iterator();
        while (iter.hasNext()) {
            NimrodExperiment experiment = (NimrodExperiment) iter.next();
            if (experiment.name.equals(name)) {
                return experiment;
            }
        }
        return null;
    }

    private NimrodJobInfo _addJob(NimrodExperiment experiment, NimrodParameter[] values, String command) {
        synchronized (experiment) {
            NimrodJobInfo job = new NimrodJobInfo();
            job.experiment = experiment.name;
            job.name = "job" + (experiment.jobs.size() + 1);
            job.parameters = values;
            job.command = command;
            job.status = "ready";
            experiment.jobs.add(job);
            return job;
        }
    }

    private void _sweep(NimrodExperiment experiment, NimrodParameterRange[] ranges,
            NimrodParameter[] values, int index) throws RemoteException {
        if (index == ranges.length) {
            _addJob(experiment, (NimrodParameter[]) values.clone(), null);
            return;
        }
        NimrodParameterRange range = ranges[index];
        int step = Integer.parseInt(range.step);
        if (step < 1) {
            throw new RemoteException("Step " + step + " of " + range.parameter + " is not positive");
        }
        for (int value = Integer.parseInt(range.value1); value <= Integer.parseInt(range.value2); value += step) {
            values[index] = new NimrodParameter();
            values[index].parameter = range.parameter;
            values[index].value = String.valueOf(value);
            _sweep(experiment, ranges, values, index + 1);
        }
    }

    private String _value(NimrodJobInfo job, String parameter) {
        for (int i = 0; i < job.parameters.length; i++) {
            if (job.parameters[i].parameter.equals(parameter)) {
                return job.parameters[i].value;
            }
        }
        return null;
    }
}
