/*
 * Wraps calls to a Nimrod web service through a JAX-RPC stub. Every method creates a fresh stub
 * from NimrodService_Impl, points its endpoint at the static args0 field and makes one remote
 * call, so args0 decides which server every call reaches. Most string-based methods drop a
 * fixed-length command prefix and split the rest on spaces. In the split text the first token is
 * the experiment name and the remaining tokens are parameter groups. The first three methods turn
 * remote failures into returned text or null, while the rest let exceptions reach the caller.
 */
package org.fendatix.griddles;

import au.edu.monash.csse.nimrod.Nimrod;
import au.edu.monash.csse.nimrod.NimrodExperiment;
import au.edu.monash.csse.nimrod.NimrodJobInfo;
import au.edu.monash.csse.nimrod.NimrodParameter;
import au.edu.monash.csse.nimrod.NimrodParameterRange;
import au.edu.monash.csse.nimrod.NimrodResult;
import au.edu.monash.csse.nimrod.NimrodRunResult;
import au.edu.monash.csse.nimrod.NimrodService_Impl;
import au.edu.monash.csse.nimrod.Nimrod_Stub;

import java.rmi.RemoteException;

public class NimrodClient{
  /**
   * Endpoint address applied to each stub; because it is static, every instance shares it.
   */
  static String args0= null;
    public NimrodClient() 
    {
        
    }
    
    /**
     * Creates an experiment with parameters x and y and a fixed plan that writes both values and
     * uname output to a file and copies it back as output.$x.$y. Failures come back as text
     * prefixed with "RemoteException:" or "Exception:" instead of being thrown.
     */
    public String addNimrodG(String expname){
	
	Nimrod_Stub stub = (Nimrod_Stub)
	    (new NimrodService_Impl().getNimrodPort());
	
	stub._setProperty(
			  javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
			  args0);
	
	Nimrod nimrod = stub;
	try {
	    String[] paramNames = new String[2];
	    paramNames[0] = "x";
	    paramNames[1] = "y";
	    return nimrod.addNimrodGExperiment(
							expname,
							paramNames,
							"task main\nnode:execute /bin/echo $x $y > output\nnode:execute /bin/uname -a >> output\ncopy node:output output.$x.$y\nendtask\n",
							""
							);
	} catch (RemoteException e) {
	    return "RemoteException:"+e.getMessage();
	} catch (Exception e) {
	    return "Exception:"+e.getMessage();
	}
    }

    /**
     * Returns the named experiment for the user, or null after printing the error.
     */
    public NimrodExperiment getExperiment(String username, String expname){
	
	Nimrod_Stub stub = (Nimrod_Stub)
	    (new NimrodService_Impl().getNimrodPort());
	
	stub._setProperty(
			  javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
			  args0);	
	
	Nimrod nimrod = stub;
	try {

	    return nimrod.getExperiment(username,expname);
	} catch (RemoteException e) {
	    System.out.println("RemoteException:");
	    System.out.println(e.getMessage());
	    return null;
	} catch (Exception e) {
	    System.out.println("Exception:");
	    System.out.println(e.getMessage());
	    return null;
	}
    }

 public NimrodExperiment[] getExperiments(String username)
 {
	Nimrod_Stub stub = (Nimrod_Stub)
    (new NimrodService_Impl().getNimrodPort());

	stub._setProperty(
		  javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
		  args0);	

	Nimrod nimrod = stub;
	try {

	return nimrod.getExperiments(username);
	} catch (RemoteException e) {
	System.out.println("RemoteException:");
	System.out.println(e.getMessage());
	return null;
	} catch (Exception e) {
	System.out.println("Exception:");
	System.out.println(e.getMessage());
	return null;
	}
}
/**
 * Drops the first 11 characters and splits on single spaces. Exactly two tokens are passed on as
 * the experiment name and one string. More tokens are read as the experiment name followed by
 * name/value pairs: "exp x 1 y 2" gives five tokens, size 2, and the parameters (x,1) and (y,2). A
 * trailing unpaired token is ignored.
 */
public  NimrodJobInfo getJobInfo(String username, String args) throws Exception
{
    args = args.substring(11);
    String [] arg = args.split(" ");
    NimrodParameter [] parameters = null;
    // A single token also takes this branch: size is 0 and an empty parameter array is sent.
    if (arg.length != 2) 
    {
    		
    		int size = arg.length/2;
    		parameters =  new NimrodParameter [ size ];
    		for ( int x=0; x<size; x++ ) 
    		{
    			parameters[x]=new NimrodParameter();
    			parameters[x].parameter=arg[x*2+1];
    			parameters[x].value=arg[x*2+2];
    		}
    }

    Nimrod_Stub stub = (Nimrod_Stub)
    (new NimrodService_Impl().getNimrodPort());

    stub._setProperty(
            javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
            args0);

    Nimrod nimrod = stub;
    NimrodJobInfo nji=null;
    if (arg.length != 2) 
    {
    		nji=	nimrod.getJobInfo(username, arg[0], parameters);
    }
    else
    {
    	nji=	nimrod.getJobInfo(username, arg[0], arg[1]);
    }
    return nji;
 }

/**
 * Takes the second token as the experiment and everything after the first two tokens as the
 * command text. For example, "cmd exp echo hi" gives substring(3+3+2) = "echo hi". The offset
 * assumes single spaces after the first two tokens.
 */
public  NimrodJobInfo addCommand(String args) throws Exception{
    String [] arg = args.split(" ");

        Nimrod_Stub stub = (Nimrod_Stub)
        (new NimrodService_Impl().getNimrodPort());

        stub._setProperty(
                javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
                args0);
        Nimrod nimrod = stub;
        return nimrod.addCommand(arg[1], args.substring(arg[0].length()+arg[1].length()+2));
}


/**
 * Drops a 7-character prefix, then reads the experiment name followed by name/value pairs as in
 * getJobInfo; for example, "exp a 1" adds one job with a=1.
 */
public  NimrodResult addJob(String username, String args) throws Exception
{
    args = args.substring(7);
    String [] arg = args.split(" ");

    int size = arg.length/2;
    NimrodParameter [] parameters =  new NimrodParameter [ size ];
    for ( int x=0; x<size; x++ ) 
    {
    	parameters[x]=new NimrodParameter();
    	parameters[x].parameter=arg[x*2+1];
    	parameters[x].value=arg[x*2+2];
    }
    Nimrod_Stub stub = (Nimrod_Stub)
    (new NimrodService_Impl().getNimrodPort());
    stub._setProperty(
    		javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
    		args0);
    Nimrod nimrod = stub;
    return nimrod.addJob(username, arg[0], parameters);
}

/**
 * Drops a 9-character prefix. Each range takes four tokens (name, first value, second value, step)
 * and is typed "int". For example, "exp x 1 10 1" gives 5/4 = 1 range, with x going from 1 to 10
 * by 1. Tokens short of a full group are ignored.
 */
public  String addSweep(String username, String args) throws Exception
{
    args = args.substring(9);
    String [] arg = args.split(" ");

    int size = arg.length/4;
    NimrodParameterRange [] parameters =  new NimrodParameterRange [ size ];
    for ( int x=0; x<size; x++ ) 
    {
	parameters[x]=new NimrodParameterRange();
	parameters[x].parameter=arg[x*4+1];
	parameters[x].value1=arg[x*4+2];
	parameters[x].value2=arg[x*4+3];
  	parameters[x].type="int";
	parameters[x].step=arg[x*4+4];
    }
    Nimrod_Stub stub = (Nimrod_Stub)
	(new NimrodService_Impl().getNimrodPort());
    stub._setProperty(
		      javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
		      args0);
    Nimrod nimrod = stub;
    return nimrod.addSweep(username, arg[0], parameters);

}

/**
 * Sends everything after the first 13 characters as the command text and returns the service's run
 * result.
 */
public  NimrodRunResult blockCommand(String username, String command) throws Exception{
    
    command = command.substring(13);
    Nimrod_Stub stub = (Nimrod_Stub)
    (new NimrodService_Impl().getNimrodPort());

    stub._setProperty(
            javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
            args0);

    Nimrod nimrod = stub;
    return nimrod.blockCommand(username, command);
}

}
