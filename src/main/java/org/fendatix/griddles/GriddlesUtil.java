/*
 * Runs local commands and captures their output, writes and removes small text files, reads
 * environment variables, gathers jar paths into a class path string, and generates XML workflow
 * scripts for execution and file transfer between the local machine, a data host and an execution
 * host. Each createXMLFile overload builds a DOM tree under a project element and adds host
 * definitions before the tasks that refer to them by name in braces. It then writes the tree to
 * file_prefix plus "_xml.xml". Run output is named file_prefix plus "_out", and local copies sit
 * under the .griddles folder in the user's home.
 */
package org.fendatix.griddles;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * There are no instance fields, so instances are interchangeable; the static classPath is the only
 * state that carries across calls and instances.
 */
public class GriddlesUtil   {
  

    /**
     * Starts the command, copies its stdout and stderr either to file_prefix plus "_out" and
     * "_err" or to System.out, polls until the process exits, and returns true only when the exit
     * value is 0. A failure to start the command or to open either output file prints the error
     * and returns false. Example: prefix "/tmp/run1" with a command that exits with 3 fills
     * "/tmp/run1_out" and "/tmp/run1_err" and returns false.
     */
    public boolean executeCommand(String command, String file_prefix) {
        /**
         *  Execute a command
         *
         * @param  command           Command to execute
         */
               
        Runtime r = null; 
        // Kept null until exec succeeds, so the catch block below can tell whether there is a
        // started process to destroy.
        Process process = null; 
        // Both writers are created only when file_prefix is non-null, and every later use repeats
        // that same test before touching them.
        PrintWriter pwr_err=null; 
        PrintWriter pwr_out=null; 
        
        try {
              r = Runtime.getRuntime(); 
              // Runtime.exec(String) splits the command string on whitespace, so no single
              // argument can contain a space.
              process = r.exec(command);
              if (file_prefix!=null) {
         
                    // Passing false to FileWriter truncates any earlier file of that name instead
                    // of appending, so each run leaves only its own output.
                    pwr_err= new PrintWriter(new BufferedWriter(new FileWriter(
                			new File(file_prefix+"_err"),false)));

                    pwr_out= new PrintWriter(new BufferedWriter(new FileWriter(
                			new File(file_prefix+"_out"),false)));

              }  
        }
        catch (IOException e) {        
            System.out.println(e.toString());
            // An exception here can come after exec succeeded, for example when an output file
            // cannot be opened, so a started process is killed before returning false.
            if (process != null) {
                process.destroy();
            }
            return false;
        }
        
        // The process's standard output is read through getInputStream and its standard error
        // through getErrorStream; both are buffered and read one byte at a time below.
        InputStream in =  process.getInputStream();
        BufferedInputStream bufin = new BufferedInputStream(in);
        
        InputStream err =  process.getErrorStream();
        BufferedInputStream buferr = new BufferedInputStream(err);
        
        // ok turns true only once exitValue returns, and that is the only way out of the polling
        // loop.
        boolean ok = false;
        // Placeholder until exitValue supplies the real code; the loop below cannot end without
        // replacing it.
        int ex_val = -999;
      
        // Each pass first empties whatever both pipes hold and then asks for the exit value. While
        // the process still runs, exitValue throws IllegalThreadStateException, which is swallowed
        // so the pass repeats.
        while(ok==false){   
           // drain stdout and stderr of the process until it has exited
           try {
           		// available() reports only what can be read without blocking, so the drain never
           		// waits on a quiet pipe. Switching between the two streams keeps either pipe from
           		// filling up and stalling the process. Each byte is printed as one char.
           		while(bufin.available()>0 || buferr.available()>0){
			        while(bufin.available()>0) {
			        	// Without a prefix both streams go to System.out, so stdout and stderr
			        	// bytes appear interleaved in the order they were drained.
			        	if (file_prefix!=null) pwr_out.print((char)bufin.read());
			            else System.out.print((char)bufin.read());
			        }
			        while(buferr.available()>0) {
			        	if (file_prefix!=null) pwr_err.print((char)buferr.read());
			            else System.out.print((char)buferr.read());
			        }
                }
            }                 
 
            catch( IOException e ){
                    // After a read error the process is killed, but the loop keeps polling until
                    // exitValue returns the killed process's code.
                    System.out.println("Couldn't read response");
                    process.destroy();
                    
            }         
            
           try {
                // This succeeds only after the process has terminated; the value stored here alone
                // decides the boolean result at the end.
                ex_val = process.exitValue();
                System.out.println("Process exit value= "+ex_val);
                ok=true;
            }
            catch(IllegalThreadStateException e){
            }   
           
        }
        
        if (ok){
            // These messages are informational only; the return value is computed separately from
            // ex_val.
            if (ex_val==0) System.out.println("Terminated without any errors");
            else System.out.println("Exit code "+ex_val+" while performing command "+command);
        } 
        
        else{
             process.destroy();
        } 
        
        //Getting the remaining output which might have been written during the interval
        //from last check of the reading done inside the loop above and when process dies        
        try {
       		// Output written between the last drain and process exit is still waiting in the
       		// buffers, and this pass keeps the tail of the output from being lost.
       		while(bufin.available()>0){
		        	if (file_prefix!=null) pwr_out.print((char)bufin.read());
		            else System.out.print((char)bufin.read());
		    }
		    while(buferr.available()>0) {
		        if (file_prefix!=null) pwr_err.print((char)buferr.read());
		        else System.out.print((char)buferr.read());
		    }
        }                 
        catch( IOException e ){
                System.out.println("Couldn't read response");
                process.destroy();
                
        } 
        
        // Flushing and closing the writers makes the _out and _err files complete on disk before
        // the caller reads them.
        if (file_prefix!=null) {
        	pwr_out.flush();
        	pwr_out.close();
        	pwr_err.flush();
        	pwr_err.close();

        } 
        // The process has already exited here; destroy releases what is left of it. The result is
        // true only for exit code 0, so exit 1 returns false even though its output was captured.
        process.destroy();
        return (ex_val==0);
    }

    /**
     * Writes configData to home plus fname and returns fname alone, not the full path. Callers can
     * then use the same name both as a local name under home and as a relative remote name, as the
     * model-run createXMLFile does. Empty configData writes nothing and returns null, and an
     * IOException also yields null. A null configData throws NullPointerException, which is not
     * caught here.
     */
    public String createFile(String configData, String home, String fname) {

        if (configData.length() > 0) {
            try {
                // home and fname are joined without a separator, so home must already end with
                // one, e.g. "/u/.griddles/" plus "m1thirdParty_in".
                File file = new File(home+fname);
                // FileWriter replaces any existing file of that name.
                FileWriter out = new FileWriter(file);

                out.write(configData);
                out.close();

                // Confirms the write produced a file before reporting its name; the model-run
                // createXMLFile treats null as nothing to stage.
                if (file.exists()) {
                    return fname;
                } else {
                    return null;
                }

            } catch (java.io.IOException io) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Deletes home plus fname when it exists, and a missing file or a failed delete is silently
     * ignored. As in createFile, home must end with a separator.
     */
    public void removeFile(String home, String fname) {

        File file = new File(home + fname);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes a script that runs command with args on the local host through the local provider,
     * sending its stdout into the .griddles folder of the user's home as file_prefix plus "_out".
     * Returns true once the script is written, and false after printing the message of any
     * exception.
     */
    public boolean createXMLFile(String file_prefix, String command, String args) {

        try {

            //  Create XML file
            String stdout = file_prefix + "_out";
            String stderr = file_prefix + "_err";
            String xmlScript = file_prefix + "_xml.xml";
            // Built with a forward slash; this is the same folder the other overloads use for
            // local copies.
            String home = System.getProperty("user.home");
            home = home + "/.griddles/";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // The include element comes first so that whatever it brings in precedes every task in
            // the project.
            Element root = doc.createElement("project");
            doc.appendChild(root);
            Element childElement = doc.createElement("include");
            childElement.setAttribute("file", "cogkit.xml");
            root.appendChild(childElement);
            // createElement keeps "task:execute" as a plain name containing a colon; no namespace
            // is declared or set.
            childElement = doc.createElement("task:execute");

            childElement.setAttribute("executable", command);
            childElement.setAttribute("arguments", args);

            childElement.setAttribute("host", "localhost");
            childElement.setAttribute("provider", "local");
            // stdout takes an absolute local path, e.g. user home "/u" and prefix "run1" give
            // "/u/.griddles/run1_out".
            childElement.setAttribute("stdout", home + stdout);

            root.appendChild(childElement);

            TransformerFactory tranFactory = TransformerFactory.newInstance();
            // A Transformer created without a stylesheet copies the DOM unchanged, so this step
            // only serializes the tree as XML.
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(doc);

            // The script goes to file_prefix plus "_xml.xml", relative to the working directory
            // unless the prefix is absolute. Unlike stdout, it is not placed under the .griddles
            // folder.
            FileOutputStream fos = new FileOutputStream(xmlScript);
            Result dest = new StreamResult(fos);
            aTransformer.transform(src, dest);
            fos.close();
            return true;

        } catch (Exception e) {
            // Every failure, from parser setup through writing, is reduced to a printed message
            // and false.
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Writes a script that copies one file from fromURL to toURL. A URL whose host is null counts
     * as local, and the remote side, if any, is declared under the name "datahost", which the
     * transfer task names in braces. Only the "ssh" and "gsiftp" protocols get a datahost
     * definition. Returns true when the script is written, and false after printing any exception,
     * including a NullPointerException from a null protocol.
     */
    public boolean createXMLFile(String file_prefix, String fromURL, String toURL,
            String protocol, boolean isInteractive, String sshPrivateKey, String userName) {

        try {

            //  Create XML file
            String xmlScript = file_prefix + "_xml.xml";

            // URLParts splits each URL; only its host and path are used here, and a null host
            // marks that side as local.
            URLParts fromURLParts = new URLParts(fromURL);
            URLParts toURLParts = new URLParts(toURL);

            String fromHost = fromURLParts.getHost();
            String toHost = toURLParts.getHost();
            // The source host wins when both are set. When neither is set, dataHost stays empty,
            // but the local-to-local transfer below then never refers to datahost.
            String dataHost = "";

            if (fromHost != null) {
                dataHost = fromHost;
            } else if (toHost != null) {
                dataHost = toHost;
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element root = doc.createElement("project");
            doc.appendChild(root);

            Element childElement = null;
            Element sub_childElement = null;
            Element sub_childElement1 = null;

            childElement = doc.createElement("include");
            childElement.setAttribute("file", "cogkit.xml");
            root.appendChild(childElement);

            // The protocol is matched ignoring case, so "SSH" and "ssh" behave the same.
            if (protocol.equalsIgnoreCase("ssh")) {
                // Defines the security context named "sc" that the ssh file-transfer service
                // refers to as {sc}, so it is appended before the datahost definition.
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "sc");

                // Key authentication is used only when the call is non-interactive and
                // sshPrivateKey is non-empty. For example, isInteractive false with an empty key
                // still yields the interactive context. The passphrase attribute is always written
                // empty.
                if (isInteractive == false && sshPrivateKey != null && sshPrivateKey.length() > 0) {
                    sub_childElement = doc.createElement("SSHSecurityContext");
                    sub_childElement1 = doc.createElement("publicKeyAuthentication");
                    sub_childElement1.setAttribute("username", userName);
                    sub_childElement1.setAttribute("privatekey", sshPrivateKey);
                    sub_childElement1.setAttribute("passphrase", "");
                    sub_childElement.appendChild(sub_childElement1);
                } else {
                    sub_childElement = doc.createElement("InteractiveSSHSecurityContext");
                }

                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file-transfer");
                sub_childElement1.setAttribute("provider", "ssh");
                sub_childElement1.setAttribute("securityContext", "{sc}");
                // The ssh service uses the bare host name as its uri.
                sub_childElement1.setAttribute("uri", dataHost);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);
            } else if (protocol.equalsIgnoreCase("gsiftp")) {

                // The gsiftp host gets a "file" service with the protocol as provider and no
                // security context.
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file");
                sub_childElement1.setAttribute("provider", protocol);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);
            }

            // Both hosts are null, so this is a plain local copy through the local provider.
            if (fromHost == null && toHost == null) {
                //local to local
                childElement = doc.createElement("task:transfer");
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", fromURLParts.getPath());
                childElement.setAttribute("destfile", toURLParts.getPath());
                childElement.setAttribute("desthost", "localhost");
                childElement.setAttribute("provider", "local");
                root.appendChild(childElement);
            } else if (fromHost == null) {
                //local to remote
                childElement = doc.createElement("task:transfer");
                // Only the destination is remote, so desthost refers to the datahost defined above
                // and the transfer uses the requested protocol.
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", fromURLParts.getPath());
                childElement.setAttribute("destfile", toURLParts.getPath());
                childElement.setAttribute("desthost", "{datahost}");
                childElement.setAttribute("provider", protocol);
                root.appendChild(childElement);
            } else {
                //remote to local 
                childElement = doc.createElement("task:transfer");
                // Reached whenever fromHost is non-null, whatever toHost is. The source is the
                // datahost chosen above, and the destination is written as localhost.
                childElement.setAttribute("srchost", "{datahost}");
                childElement.setAttribute("srcfile", fromURLParts.getPath());
                childElement.setAttribute("destfile", toURLParts.getPath());
                childElement.setAttribute("desthost", "localhost");
                childElement.setAttribute("provider", protocol);
                root.appendChild(childElement);
            }

            TransformerFactory tranFactory = TransformerFactory.newInstance();
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(doc);

            FileOutputStream fos = new FileOutputStream(xmlScript);
            Result dest = new StreamResult(fos);
            aTransformer.transform(src, dest);
            fos.close();
            return true;

        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Writes a script that captures the environment of the execution host. It runs /usr/bin/env
     * there with output in /tmp, copies that file through the data host into the .griddles folder
     * of the user's home as file_prefix plus "_out", and then deletes the remote copy. Host
     * definitions are appended first because the tasks refer to them as {exhost}, {datahost} and
     * {sc}. Returns true when the script is written, and false after printing any exception.
     */
    public boolean createXMLFile(String file_prefix, String exHost, String dataHost, String provider, String modelRef, String protocol, boolean isInteractive, String sshPrivateKey, String userName) {

        try {

            //  Create XML file
            String xmlScript = file_prefix + "_xml.xml";
            String env_stdout = file_prefix + "_out";
            String home = System.getProperty("user.home");
            home = home + "/.griddles/";

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element root = doc.createElement("project");
            doc.appendChild(root);

            Element childElement = null;
            Element sub_childElement = null;
            Element sub_childElement1 = null;

            childElement = doc.createElement("include");
            childElement.setAttribute("file", "cogkit.xml");
            root.appendChild(childElement);

            // The "sc" context is needed when either the data service or the execution service is
            // ssh, since both ssh services below refer to {sc}.
            if (protocol.equalsIgnoreCase("ssh") || provider.equalsIgnoreCase("ssh")) {
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "sc");

                if (isInteractive == false && sshPrivateKey != null && sshPrivateKey.length() > 0) {
                    sub_childElement = doc.createElement("SSHSecurityContext");
                    sub_childElement1 = doc.createElement("publicKeyAuthentication");
                    sub_childElement1.setAttribute("username", userName);
                    sub_childElement1.setAttribute("privatekey", sshPrivateKey);
                    sub_childElement1.setAttribute("passphrase", "");
                    sub_childElement.appendChild(sub_childElement1);
                } else {
                    sub_childElement = doc.createElement("InteractiveSSHSecurityContext");
                }

                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            }


            // Unlike the transfer-only overload, every non-ssh protocol, gsiftp included, gets a
            // datahost with a plain "file" service.
            if (protocol.equalsIgnoreCase("ssh")) {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file-transfer");
                sub_childElement1.setAttribute("provider", protocol);
                sub_childElement1.setAttribute("securityContext", "{sc}");
                sub_childElement1.setAttribute("uri", dataHost);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);
            } else {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file");
                sub_childElement1.setAttribute("provider", protocol);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);
            }

            // provider decides how exhost is reached, and the same provider string is also put on
            // every execute task below.
            if (provider.equalsIgnoreCase("ssh")) {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", "ssh");
                sub_childElement1.setAttribute("securityContext", "{sc}");
                sub_childElement1.setAttribute("uri", exHost);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);

            } else if (provider.equalsIgnoreCase("gt4")) {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", provider);
                // The gt4 service uri is the host with port 8443 appended, e.g. "hostA" becomes
                // "hostA:8443".
                sub_childElement1.setAttribute("uri", exHost + ":8443");
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);

            } else {

                // Any other provider gets an execution service with no uri and no security
                // context.
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");

                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", provider);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);

                root.appendChild(childElement);
            }

            //  Dump the remote environment to a temporary file
            childElement = doc.createElement("task:execute");
            childElement.setAttribute("executable", "/usr/bin/env");
            childElement.setAttribute("host", "{exhost}");
            childElement.setAttribute("provider", provider);
            // The file lands in /tmp on the execution host, so file_prefix should be a plain name
            // here, e.g. "run1" gives "/tmp/run1_out".
            childElement.setAttribute("stdout", "/tmp/" + env_stdout);
            root.appendChild(childElement);

            //  Next need to copy the env file from remote to local
            childElement = doc.createElement("task:transfer");
            // The copy is read through datahost, not exhost, so the /tmp file written on the
            // execution host must be reachable from the data host.
            childElement.setAttribute("srchost", "{datahost}");
            childElement.setAttribute("srcfile", "/tmp/" + env_stdout);
            // The local copy holds env output as KEY=VALUE lines, the form getRemoteHostEnvVarFile
            // parses.
            childElement.setAttribute("destfile", home + env_stdout);
            childElement.setAttribute("desthost", "localhost");
            childElement.setAttribute("provider", protocol);

            root.appendChild(childElement);

            //  Finally remove the env file from remote 
            childElement = doc.createElement("task:execute");

            childElement.setAttribute("executable", "/bin/rm");
            childElement.setAttribute("host", "{exhost}");
            childElement.setAttribute("provider", provider);
            // -f keeps rm quiet when the file is already gone.
            childElement.setAttribute("arguments", " -f /tmp/" + env_stdout);
            root.appendChild(childElement);

            TransformerFactory tranFactory = TransformerFactory.newInstance();
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(doc);

            FileOutputStream fos = new FileOutputStream(xmlScript);
            Result dest = new StreamResult(fos);
            aTransformer.transform(src, dest);
            fos.close();
            return true;

        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Writes the full script for one model run. In order, it makes the needed directories on
     * exhost, stages four optional model files and any large inputs, and runs command there with
     * stdout in exDirectory. It then brings back that stdout and any large outputs, and removes
     * the remote stdout and the staged model files. Stage-in and stage-out groups are parallel for
     * gsiftp and sequential otherwise. Returns true when the script is written, and false after
     * printing any exception.
     */
    public boolean createXMLFile(String file_prefix, String exHost, String dataHost,
            String exDirectory, String command, String arguments, GriddlesModelFiles griddlesModelFiles, String provider, String modelRef, String protocol, boolean isInteractive, String sshPrivateKey, String userName, String rhome) {

        try {

            //  Create XML file
            String stdout = file_prefix + "_out";
            String stderr = file_prefix + "_err";
            String xmlScript = file_prefix + "_xml.xml";
            String home = System.getProperty("user.home");
            home = home + "/.griddles/";

            //
            // Input url type "model path" url
            //
            String root_in = griddlesModelFiles.root_in;

            //
            // Output url type "model path" url
            //
            String root_out = griddlesModelFiles.root_out;

            // Reused to build each shell argument string in the loops below.
            String args = "";

            // createFile returns null for empty content, and each null name later drops both its
            // transfer and its removal task. Names start with modelRef, and the component ones add
            // griddlesModelFiles.director, e.g. modelRef "m1" and director "X" give
            // "m1Xcomponent_in".
            String thirdParty_in_file = createFile(griddlesModelFiles.thirdParty_in, home, modelRef + "thirdParty_in");
            String thirdParty_out_file = createFile(griddlesModelFiles.thirdParty_out, home, modelRef + "thirdParty_out");
            String component_in_file = createFile(griddlesModelFiles.component_in, home, modelRef + griddlesModelFiles.director + "component_in");
            String component_out_file = createFile(griddlesModelFiles.component_out, home, modelRef + griddlesModelFiles.director + "component_out");

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element root = doc.createElement("project");
            doc.appendChild(root);

            Element childElement = null;
            Element sub_childElement = null;
            Element sub_childElement1 = null;
            childElement = doc.createElement("include");
            childElement.setAttribute("file", "cogkit.xml");
            root.appendChild(childElement);

            if (protocol.equalsIgnoreCase("ssh") || provider.equalsIgnoreCase("ssh")) {
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "sc");
                if (isInteractive == false && sshPrivateKey != null && sshPrivateKey.length() > 0) {
                    sub_childElement = doc.createElement("SSHSecurityContext");
                    sub_childElement1 = doc.createElement("publicKeyAuthentication");
                    sub_childElement1.setAttribute("username", userName);
                    sub_childElement1.setAttribute("privatekey", sshPrivateKey);
                    sub_childElement1.setAttribute("passphrase", "");
                    sub_childElement.appendChild(sub_childElement1);
                } else {
                    sub_childElement = doc.createElement("InteractiveSSHSecurityContext");
                }
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            }

            // Same datahost rules as the environment-capture overload: ssh gets a file-transfer
            // service that uses {sc}, and any other protocol gets a plain file service.
            if (protocol.equalsIgnoreCase("ssh")) {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");
                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file-transfer");
                sub_childElement1.setAttribute("provider", protocol);
                sub_childElement1.setAttribute("securityContext", "{sc}");
                sub_childElement1.setAttribute("uri", dataHost);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            } else {

                childElement = doc.createElement("set");
                childElement.setAttribute("name", "datahost");
                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", dataHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "file");
                sub_childElement1.setAttribute("provider", protocol);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            }

            // Same exhost choice as the environment-capture overload; every execute task below
            // that targets {exhost} carries this provider.
            if (provider.equalsIgnoreCase("ssh")) {
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");
                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", "ssh");
                sub_childElement1.setAttribute("securityContext", "{sc}");
                sub_childElement1.setAttribute("uri", exHost);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            } else if (provider.equalsIgnoreCase("gt4")) {
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");
                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", provider);
                // As before, the gt4 uri is exHost with port 8443 appended.
                sub_childElement1.setAttribute("uri", exHost + ":8443");
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            } else {
                childElement = doc.createElement("set");
                childElement.setAttribute("name", "exhost");
                sub_childElement = doc.createElement("host");
                sub_childElement.setAttribute("name", exHost);
                sub_childElement1 = doc.createElement("service");
                sub_childElement1.setAttribute("type", "execution");
                sub_childElement1.setAttribute("provider", provider);
                sub_childElement.appendChild(sub_childElement1);
                childElement.appendChild(sub_childElement);
                root.appendChild(childElement);
            }

            // check if remote host has griddles dir, if not create it
            if (exDirectory.length() > 0 && !exDirectory.equalsIgnoreCase(rhome)) {
                // mkdir -p creates missing parents and does not fail on an existing directory. An
                // empty exDirectory, or one equal to rhome ignoring case, gets no task.
                childElement = doc.createElement("task:execute");
                childElement.setAttribute("executable", "/bin/mkdir");
                childElement.setAttribute("arguments", "-p " + exDirectory);
                childElement.setAttribute("host", "{exhost}");
                childElement.setAttribute("provider", provider);
                root.appendChild(childElement);
            }

            //  Create any missing dirs;
            String[] ex_dir_array = griddlesModelFiles.ex_directories.split("###");
            // ex_directories holds paths joined by "###", e.g. "a/b###c" gives two mkdir tasks.
            // Empty entries and entries equal to rhome are skipped, so an empty string adds none.
            for (int i = 0; i < ex_dir_array.length; i++) {
                if (!ex_dir_array[i].equalsIgnoreCase(rhome) && ex_dir_array[i].length() > 0) {
                    childElement = doc.createElement("task:execute");
                    childElement.setAttribute("executable", "/bin/mkdir");
                    childElement.setAttribute("arguments", "-p " + ex_dir_array[i]);
                    childElement.setAttribute("host", "{exhost}");
                    childElement.setAttribute("provider", provider);
                    root.appendChild(childElement);
                }
            }

            // root1 collects all stage-in steps and is appended to the project only after the
            // loop. Any per-entry host definitions the loop appends directly to root therefore end
            // up before it.
            Element root1;

            // For gsiftp the stage-in steps sit in a parallel element; otherwise they sit in a
            // sequential one.
            if(protocol.equalsIgnoreCase("gsiftp")) {
                root1= doc.createElement("parallel");
            } else {
                root1 = doc.createElement("sequential");
            }

            if (thirdParty_in_file != null) {

                childElement = doc.createElement("task:transfer");
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", home + thirdParty_in_file);
                // The destination is the bare file name, so the file lands relative to the data
                // host's default directory under the same name it has locally.
                childElement.setAttribute("destfile", thirdParty_in_file);
                childElement.setAttribute("desthost", "{datahost}");
                childElement.setAttribute("provider", protocol);
                root1.appendChild(childElement);
            }

            if (thirdParty_out_file != null) {

                childElement = doc.createElement("task:transfer");
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", home + thirdParty_out_file);
                childElement.setAttribute("destfile", thirdParty_out_file);
                childElement.setAttribute("desthost", "{datahost}");
                childElement.setAttribute("provider", protocol);
                root1.appendChild(childElement);
            }

            if (component_in_file != null) {

                childElement = doc.createElement("task:transfer");
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", home + component_in_file);
                childElement.setAttribute("destfile", component_in_file);
                childElement.setAttribute("desthost", "{datahost}");
                childElement.setAttribute("provider", protocol);
                root1.appendChild(childElement);
            }

            if (component_out_file != null) {

                childElement = doc.createElement("task:transfer");
                childElement.setAttribute("srchost", "localhost");
                childElement.setAttribute("srcfile", home + component_out_file);
                childElement.setAttribute("destfile", component_out_file);
                childElement.setAttribute("desthost", "{datahost}");
                childElement.setAttribute("provider", protocol);
                root1.appendChild(childElement);
            }

            //For large input
            if (root_in != null && root_in.length() > 5) {
                // Only strings longer than five characters are parsed, so null, empty and very
                // short values add no transfers.
                String[] urlEntries = root_in.split("###");
                for (int j = 0; j < urlEntries.length; j++) {
                    // Entries are separated by "###", and each holds a source URL and a
                    // destination URL separated by one space. An entry without a space makes
                    // urls[1] fail, which ends the method with false.
                    String[] urls = urlEntries[j].split(" ");

                    // URLParts supplies the protocol, host and path of each URL; the two protocols
                    // decide between a direct transfer and the archive route.
                    URLParts fromURLParts = new URLParts(urls[0]);
                    URLParts toURLParts = new URLParts(urls[1]);

                    String fromProt = fromURLParts.getProtocol();
                    String toProt = toURLParts.getProtocol();
                    String fromHost = fromURLParts.getHost();
                    String toHost = toURLParts.getHost();

                    // When both ends are gsiftp, the file moves directly from its source host to
                    // the data host without passing through the local machine.
                    if (fromProt.equalsIgnoreCase("gsiftp") && toProt.equalsIgnoreCase("gsiftp")) {

                        long currTime = System.currentTimeMillis();
                        // The set name joins "datahost-", the current time in milliseconds and
                        // fromHost. For example, time 1000 and host "h1" give "datahost-1000h1",
                        // referred to below as {datahost-1000h1}.
                        String currDataHost = "datahost-" + currTime + fromHost;

                        childElement = doc.createElement("set");
                        childElement.setAttribute("name", currDataHost);
                        sub_childElement = doc.createElement("host");
                        sub_childElement.setAttribute("name", fromHost);
                        sub_childElement1 = doc.createElement("service");
                        sub_childElement1.setAttribute("type", "file");
                        sub_childElement1.setAttribute("provider", "gsiftp");
                        sub_childElement.appendChild(sub_childElement1);
                        childElement.appendChild(sub_childElement);
                        // The definition goes straight onto root, not root1, so it precedes the
                        // stage-in group that uses it.
                        root.appendChild(childElement);

                        childElement = doc.createElement("task:transfer");
                        childElement.setAttribute("srchost", "{" + currDataHost + "}");
                        childElement.setAttribute("srcfile", fromURLParts.getPath());
                        childElement.setAttribute("destfile", toURLParts.getPath());
                        childElement.setAttribute("desthost", "{datahost}");
                        childElement.setAttribute("provider", "gsiftp");
                        root1.appendChild(childElement);
                    } else {

                        // Any other protocol pair is handled as a local source: it is archived
                        // locally, sent to the data host and unpacked on the execution host.
                        // Parent paths have backslashes turned into slashes for the tar -C
                        // argument. A path with no parent makes getParent return null, and the
                        // method returns false.
                        String fromFilePath = fromURLParts.getPath();
                        File fromFile = new File(fromFilePath);
                        String fromFileName = fromFile.getName();
                        String fromParent = fromFile.getParent();
                        fromParent = fromParent.replace('\\', '/');
                        String fromTarFileName = fromFilePath + ".tar.gz";

                        String toFilePath = toURLParts.getPath();
                        File toFile = new File(toFilePath);
                        String toFileName = toFile.getName();
                        String toParent = toFile.getParent();
                        toParent = toParent.replace('\\', '/');
                        String toTarFileName = toFilePath + ".tar.gz";

                        // The steps of one entry share their own sequential element, so they keep
                        // their order even when root1 is parallel; separate entries may still run
                        // side by side under gsiftp.
                        Element root1s = doc.createElement("sequential");

                        // When the names differ, the source is first copied under the destination
                        // name, so the archive holds that name and unpacks straight into place.
                        // Example: /d/in/a.txt to /r/w/b.txt copies to /d/in/b.txt, archives b.txt
                        // into /d/in/a.txt.tar.gz, sends it to /r/w/b.txt.tar.gz and unpacks it in
                        // /r/w, giving /r/w/b.txt.
                        if (!fromFileName.equalsIgnoreCase(toFileName)) {
                            //copy under the destination name on local
                            childElement = doc.createElement("task:execute");
                            childElement.setAttribute("executable", "cp");
                            args = " -r " + fromParent +"/"+ fromFileName + " " + fromParent + "/" + toFileName;
                            childElement.setAttribute("arguments", args);
                            childElement.setAttribute("host", "localhost");
                            childElement.setAttribute("provider", "local");
                            root1s.appendChild(childElement);
                        }

                        //tar.gz from local
                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "tar");
                        // The archive is named after the source path but always holds toFileName,
                        // taken relative to fromParent by -C.
                        args = " -C " + fromParent + " --force-local -zcf " + fromTarFileName + " " + toFileName;
                        childElement.setAttribute("arguments", args);
                        childElement.setAttribute("host", "localhost");
                        childElement.setAttribute("provider", "local");
                        root1s.appendChild(childElement);

                        //transfer archive to the data host
                        childElement = doc.createElement("task:transfer");
                        childElement.setAttribute("srchost", "localhost");
                        childElement.setAttribute("srcfile", fromURLParts.getPath() + ".tar.gz");
                        childElement.setAttribute("destfile", toURLParts.getPath() + ".tar.gz");
                        childElement.setAttribute("desthost", "{datahost}");
                        // The archive goes to the data host under the destination path plus
                        // ".tar.gz".
                        childElement.setAttribute("provider", protocol);
                        root1s.appendChild(childElement);

                        //untar
                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "/bin/tar");
                        args = " -C " + toParent + " --force-local -zxf " + toTarFileName;
                        childElement.setAttribute("arguments", args);
                        // Unpacking runs on exhost with /bin/tar, so the archive sent to datahost
                        // must be visible to the execution host.
                        childElement.setAttribute("host", "{exhost}");
                        childElement.setAttribute("provider", provider);
                        root1s.appendChild(childElement);

                        // Removes the renamed local copy made above; it exists only when the names
                        // differ.
                        if (!fromFileName.equalsIgnoreCase(toFileName)) {
                            //remove the renamed copy on local
                            childElement = doc.createElement("task:execute");
                            childElement.setAttribute("executable", "rm");
                            args = " -rf " + fromParent +"/"+ toFileName;
                            childElement.setAttribute("arguments", args);
                            childElement.setAttribute("host", "localhost");
                            childElement.setAttribute("provider", "local");
                            root1s.appendChild(childElement);
                        }

                        //tidy up
                        childElement = doc.createElement("task:execute");
                        // Both archives are removed: the local one with rm on localhost, and the
                        // remote one with /bin/rm on exhost.
                        childElement.setAttribute("executable", "rm");
                        childElement.setAttribute("arguments", fromTarFileName);
                        childElement.setAttribute("host", "localhost");
                        childElement.setAttribute("provider", "local");
                        root1s.appendChild(childElement);

                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "/bin/rm");
                        childElement.setAttribute("arguments", toTarFileName);
                        childElement.setAttribute("host", "{exhost}");
                        childElement.setAttribute("provider", provider);
                        root1s.appendChild(childElement);

                        root1.appendChild(root1s);
                        
                    }
                } // end transfer loop
            } // end of input

            // Appended after the mkdir tasks, so in document order the directories come before
            // stage-in and stage-in comes before the run.
            root.appendChild(root1);

            //  Execution of executable

            childElement = doc.createElement("task:execute");

            // The run's stdout goes to exDirectory plus "/" plus file_prefix plus "_out" on
            // exhost, e.g. "/r/w/run1_out".
            childElement.setAttribute("executable", command);
            childElement.setAttribute("stdout", exDirectory + "/" + stdout);
            childElement.setAttribute("arguments", arguments);
            childElement.setAttribute("host", "{exhost}");
            childElement.setAttribute("provider", provider);
            root.appendChild(childElement);

            //Shuffle stdout

            Element root2;

            // Stage-out uses the same parallel-or-sequential choice as stage-in.
            if (protocol.equalsIgnoreCase("gsiftp")) {
                root2 = doc.createElement("parallel");
            } else {
                root2 = doc.createElement("sequential");
            }

            // stdout is always fetched first, through datahost into the .griddles folder of the
            // user's home, before any large outputs.
            childElement = doc.createElement("task:transfer");
            childElement.setAttribute("srchost", "{datahost}");
            childElement.setAttribute("srcfile", exDirectory + "/" + stdout);
            childElement.setAttribute("destfile", home + stdout);
            childElement.setAttribute("desthost", "localhost");
            childElement.setAttribute("provider", protocol);
            root2.appendChild(childElement);

            //For large output

            if (root_out != null && root_out.length() > 5) {
                // Same entry format as root_in: "###" between entries, and one space between the
                // source and destination URL.
                String[] urlEntries = root_out.split("###");
                for (int j = 0; j < urlEntries.length; j++) {
                    String[] urls = urlEntries[j].split(" ");

                    URLParts fromURLParts = new URLParts(urls[0]);
                    URLParts toURLParts = new URLParts(urls[1]);

                    String fromProt = fromURLParts.getProtocol();
                    String toProt = toURLParts.getProtocol();
                    String fromHost = fromURLParts.getHost();
                    String toHost = toURLParts.getHost();

                    // When both ends are gsiftp, a new set names the destination host, and the
                    // file goes directly from the data host to it.
                    if (fromProt.equalsIgnoreCase("gsiftp") && toProt.equalsIgnoreCase("gsiftp")) {

                        long currTime = System.currentTimeMillis();
                        // This name joins the time, fromHost and toHost with dashes, e.g.
                        // "datahost-1000-h1-h2".
                        String currDataHost = "datahost-" + currTime + "-" + fromHost + "-" + toHost;

                        childElement = doc.createElement("set");
                        childElement.setAttribute("name", currDataHost);
                        sub_childElement = doc.createElement("host");
                        sub_childElement.setAttribute("name", toHost);
                        sub_childElement1 = doc.createElement("service");
                        sub_childElement1.setAttribute("type", "file");
                        sub_childElement1.setAttribute("provider", "gsiftp");
                        sub_childElement.appendChild(sub_childElement1);
                        childElement.appendChild(sub_childElement);
                        root.appendChild(childElement);

                        childElement = doc.createElement("task:transfer");
                        childElement.setAttribute("srchost", "{datahost}");
                        childElement.setAttribute("srcfile", fromURLParts.getPath());
                        childElement.setAttribute("destfile", toURLParts.getPath());
                        childElement.setAttribute("desthost", "{" + currDataHost + "}");
                        childElement.setAttribute("provider", "gsiftp");
                        root2.appendChild(childElement);
                    } else {

                        // Mirror of the stage-in archive route. It copies and archives on exhost,
                        // fetches the archive through datahost, and unpacks it locally. It then
                        // removes the renamed copy and both archives.
                        String fromFilePath = fromURLParts.getPath();
                        File fromFile = new File(fromFilePath);
                        String fromFileName = fromFile.getName();
                        String fromParent = fromFile.getParent();
                        fromParent = fromParent.replace('\\', '/');
                        String fromTarFileName = fromFilePath + ".tar.gz";

                        String toFilePath = toURLParts.getPath();
                        File toFile = new File(toFilePath);
                        String toFileName = toFile.getName();
                        String toParent = toFile.getParent();
                        toParent = toParent.replace('\\', '/');
                        String toTarFileName = toFilePath + ".tar.gz";

                        Element root2s = doc.createElement("sequential");

                        if (!fromFileName.equalsIgnoreCase(toFileName)) {

                            //copy under the destination name on the execution host
                            childElement = doc.createElement("task:execute");
                            childElement.setAttribute("executable", "/bin/cp");
                            args = " -r " + fromParent +"/"+ fromFileName + " " + fromParent + "/" + toFileName;
                            childElement.setAttribute("arguments", args);
                            childElement.setAttribute("host", "{exhost}");
                            childElement.setAttribute("provider", provider);
                            root2s.appendChild(childElement);
                        }

                        //tar.gz 
                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "/bin/tar");
                        // As in stage-in, -C makes the archive hold toFileName relative to
                        // fromParent, here on exhost.
                        args = " -C " + fromParent + " --force-local -zcf " + fromTarFileName + " " + toFileName;
                        childElement.setAttribute("arguments", args);
                        childElement.setAttribute("host", "{exhost}");
                        childElement.setAttribute("provider", provider);
                        root2s.appendChild(childElement);

                        //transfer archive to local
                        childElement = doc.createElement("task:transfer");
                        childElement.setAttribute("srchost", "{datahost}");
                        childElement.setAttribute("srcfile", fromTarFileName);
                        // The archive is fetched to the destination path plus ".tar.gz" on the
                        // local machine.
                        childElement.setAttribute("destfile", toTarFileName);
                        childElement.setAttribute("desthost", "localhost");
                        childElement.setAttribute("provider", protocol);
                        root2s.appendChild(childElement);

                        //untar
                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "tar");
                        args = " -C " + toParent + " --force-local -zxf " + toTarFileName;
                        childElement.setAttribute("arguments", args);
                        childElement.setAttribute("host", "localhost");
                        childElement.setAttribute("provider", "local");
                        // Unpacking uses the local tar with the local provider.
                        root2s.appendChild(childElement);

                        if (!fromFileName.equalsIgnoreCase(toFileName)) {
                            //remove the renamed copy on the execution host
                            childElement = doc.createElement("task:execute");
                            childElement.setAttribute("executable", "/bin/rm");
                            args = " -rf " + fromParent +"/"+ toFileName;
                            childElement.setAttribute("arguments", args);
                            childElement.setAttribute("host", "{exhost}");
                            childElement.setAttribute("provider", provider);
                            root2s.appendChild(childElement);
                        }

                        //tidy up
                        childElement = doc.createElement("task:execute");
                        // The local archive is removed with rm, and the remote one is removed on
                        // exhost with /bin/rm.
                        childElement.setAttribute("executable", "rm");
                        childElement.setAttribute("arguments", toTarFileName);
                        childElement.setAttribute("host", "localhost");
                        childElement.setAttribute("provider", "local");
                        root2s.appendChild(childElement);

                        childElement = doc.createElement("task:execute");
                        childElement.setAttribute("executable", "/bin/rm");
                        childElement.setAttribute("arguments", fromTarFileName);
                        childElement.setAttribute("host", "{exhost}");
                        childElement.setAttribute("provider", provider);
                        root2s.appendChild(childElement);

                        // Each output entry keeps its steps in its own sequential element inside
                        // root2.
                        root2.appendChild(root2s);
                    }
                } // end transfer loop
            } // end of output

            // The removal of the remote stdout follows the stage-out group in the document.
            root.appendChild(root2);
            //  Finally remove the stdout from remote 
            childElement = doc.createElement("task:execute");

            childElement.setAttribute("executable", "/bin/rm");
            childElement.setAttribute("arguments", exDirectory + "/" + stdout);
            childElement.setAttribute("host", "{exhost}");
            childElement.setAttribute("provider", provider);
            root.appendChild(childElement);

            // Remove the uploaded model component files from the execution host
            if (thirdParty_in_file != null) {

                // Staged model files are removed on exhost by their bare names, the same relative
                // names used as destinations when staging them.
                childElement = doc.createElement("task:execute");
                childElement.setAttribute("executable", "/bin/rm");
                childElement.setAttribute("arguments", thirdParty_in_file);
                childElement.setAttribute("host", "{exhost}");
                childElement.setAttribute("provider", provider);
                root.appendChild(childElement);
            }
            if (thirdParty_out_file != null) {
                childElement = doc.createElement("task:execute");
                childElement.setAttribute("executable", "/bin/rm");
                childElement.setAttribute("arguments", thirdParty_out_file);
                childElement.setAttribute("host", "{exhost}");
                childElement.setAttribute("provider", provider);
                root.appendChild(childElement);
            }
            if (component_in_file != null) {
                childElement = doc.createElement("task:execute");
                childElement.setAttribute("executable", "/bin/rm");
                childElement.setAttribute("arguments", component_in_file);
                childElement.setAttribute("host", "{exhost}");
                childElement.setAttribute("provider", provider);
                root.appendChild(childElement);
            }
            if (component_out_file != null) {
                childElement = doc.createElement("task:execute");
                childElement.setAttribute("executable", "/bin/rm");
                childElement.setAttribute("arguments", component_out_file);
                childElement.setAttribute("host", "{exhost}");
                childElement.setAttribute("provider", provider);
                root.appendChild(childElement);
            }

            TransformerFactory tranFactory = TransformerFactory.newInstance();
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(doc);

            // As in the other overloads, the script goes to file_prefix plus "_xml.xml".
            FileOutputStream fos = new FileOutputStream(xmlScript);
            Result dest = new StreamResult(fos);
            aTransformer.transform(src, dest);
            fos.close();

            return true;

        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Scans a KEY=VALUE file and returns the text after the first "=" on the first line whose key
     * matches name, ignoring case. Example: the line "PATH=/bin:/usr/bin" with name "path" returns
     * "/bin:/usr/bin". Returns null when no line matches or on any exception, such as a missing
     * file.
     */
    public String getRemoteHostEnvVarFile(String fname, String name) {
        try {
            // read the value of the specified variable from a KEY=VALUE file
            File oFile = new File(fname);

            BufferedReader br = new BufferedReader(new FileReader(oFile));

            String line, key, value;
            // Lines are read in order, so when a key occurs twice the first occurrence wins.
            while ((line = br.readLine()) != null) {
                int idx = line.indexOf('=');
                // a line without "=" is the rest of a value over several lines: pass it over
                if (idx < 0) {
                    continue;
                }
                // The split is at the first "=", so a value may contain further "=" characters,
                // e.g. "A=b=c" gives "b=c".
                key = line.substring(0, idx);
                value = line.substring(idx + 1);

                if (key.equalsIgnoreCase(name)) {
                    br.close();
                    return value;
                }
            }
            br.close();
            return null;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Runs the platform's environment listing and returns the value of the first variable whose
     * name matches, ignoring case. It uses the same KEY=VALUE parsing as getRemoteHostEnvVarFile.
     * Returns null when nothing matches or on any exception.
     */
    public String getEnvVar(String name) {
        try {
            //  find the value of the specified env variable

            Process p = null;
            Runtime r = Runtime.getRuntime();
            // The "windows 9" test comes first because those names also contain "windows". For
            // example, "windows 98" uses command.com, "windows xp" uses cmd.exe, and a name with
            // none of the tested substrings runs env.
            String OS = System.getProperty("os.name").toLowerCase();
            if (OS.indexOf("windows 9") > -1) {
                p = r.exec("command.com /c set");
            } else if ((OS.indexOf("nt") > -1) || (OS.indexOf("windows") > -1)) {
                p = r.exec("cmd.exe /c set");
            } else {
                p = r.exec("env");
            }

            // Only the command's standard output is read.
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line, key, value;
            while ((line = br.readLine()) != null) {
                int idx = line.indexOf('=');
                // a line without "=" is the rest of a value over several lines: pass it over
                if (idx < 0) {
                    continue;
                }
                key = line.substring(0, idx);
                value = line.substring(idx + 1);

                if (key.equalsIgnoreCase(name)) {
                    br.close();
                    // The listing process is stopped as soon as a match is found.
                    p.destroy();
                    return value;
                }
            }


            br.close();
            return null;

        } catch (Exception ex) {
            return null;
        }

    }

    //  Griddles specific methods
    public static String classPath;

    /**
     * When the path ends in ".jar" (case-sensitive), appends the absolute path of a regular file
     * to the static classPath, preceded by File.pathSeparator. Directories and other files leave
     * it unchanged. Example with ":" as separator: classPath "P" and "/lib/a.jar" give
     * "P:/lib/a.jar". Nothing here resets classPath, so every call from any instance adds to the
     * same string.
     */
    public void putJarFileInClassPath(File file) {
        //   see if the file is a jar file, and if so
        //   add full path of the jar file to the class path

        if (file.isFile()) {
            String name = file.getAbsolutePath();

            if (name.endsWith(".jar")) {
                classPath = classPath + File.pathSeparator + name;
            }

        }
    }

    /**
     * Walks dir recursively, adding each directory and every jar file beneath it to classPath, and
     * returns classPath with one more separator. The work is done on the static field, and the
     * return values of the recursive calls are ignored. Example with ":" and classPath "P": /lib
     * holding a.jar gives "P:/lib:", then "P:/lib::/lib/a.jar", returned as "P:/lib::/lib/a.jar:".
     */
    public String visitAllDirsAndFiles(File dir) {
        // The jar test runs first, so a jar file passed in directly is added even though it is not
        // a directory.
        putJarFileInClassPath(dir);

        if (dir.isDirectory()) {

            String name = dir.getAbsolutePath();
            // A directory entry gets a separator on each side, so adjacent entries leave empty
            // elements between doubled separators.
            classPath = classPath + File.pathSeparator + name + File.pathSeparator;

            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {

                visitAllDirsAndFiles(new File(dir, children[i]));
            }
        }
        return classPath + File.pathSeparator;
    }

    // read data from file and delete
    public String getDataFromFile(String fullPathFilename) throws IOException {

        // Reads the whole file in chunks of up to 1024 characters, deletes it, and returns the
        // contents with leading and trailing whitespace trimmed. A missing file yields an empty
        // string, and read errors propagate as IOException.
        StringBuffer sb = new StringBuffer(1024);
        File oFile = new File(fullPathFilename);
        if (oFile.exists()) {

            BufferedReader reader = new BufferedReader(new FileReader(oFile));

            char[] chars = new char[1024];
            int numRead = 0;
            // read returns -1 at end of file, which ends the loop; each chunk appends only the
            // numRead characters actually filled.
            while ((numRead = reader.read(chars)) > -1) {
                sb.append(chars, 0, numRead);
            }

            reader.close();
            // The file is deleted after the full read, so a second call for the same path returns
            // an empty string.
            oFile.delete();
        }

        return sb.toString().trim();
    }
}
