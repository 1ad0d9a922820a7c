/*
 * Loads a MoML workflow model with Ptolemy's MoMLParser and walks its composite actors
 * recursively. The walk fills instance hash tables with each actor's parameters, the IO direction
 * of ports on actors that carry a modelReference attribute, the ports each relation links, and any
 * GriddlesParameter value set on a relation. griddles_pre_post_process then reads the first two
 * ports of each relation. For relations with an end whose modelReference matches the requested
 * model, it builds "from to" URL pairs and joins them with "###" into six transfer lists, plus the
 * remote directories to create and the director kind. Names are stored without the top-level
 * prefix, using _workspaceLen, which main sets before any walk.
 */
package org.fendatix.griddles;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import ptolemy.actor.CompositeActor;
import ptolemy.actor.Director;
import ptolemy.actor.IOPort;
import ptolemy.actor.TypedCompositeActor;
import ptolemy.actor.TypedIOPort;
import ptolemy.data.expr.Variable;
import ptolemy.data.type.BaseType;
import ptolemy.data.type.Type;
import ptolemy.data.type.TypeLattice;
import ptolemy.graph.Inequality;
import ptolemy.graph.InequalityTerm;
import ptolemy.kernel.ComponentEntity;
import ptolemy.kernel.CompositeEntity;
import ptolemy.kernel.Port;
import ptolemy.kernel.Relation;
import ptolemy.kernel.util.Attribute;
import ptolemy.kernel.util.IllegalActionException;
import ptolemy.kernel.util.Location;
import ptolemy.kernel.util.NamedObj;
import ptolemy.kernel.util.StringAttribute;
import ptolemy.moml.MoMLParser;

/* Griddles utility for a MoML model:
 ** reads the actors, ports, parameters and relations of the model and
 ** works out the file URLs that have to be moved around for grid execution.
 */
public class GriddlesKeplerUtil {

	/** The name of the composite most recently visited by getEntities(). */
	private String _container = "";
	/**
	 * Grows by one "contains('container','name')." line for each entity visited by getEntities;
	 * initialize() does not reset it.
	 */
	private String _containment = "";
	/**
	 * Root of the parsed model; set by _parse and read by main.
	 */
	private NamedObj _toplevel = null;
	/**
	 * Full name of the top-level object, for example ".flow".
	 */
	private String _workspace;
	/**
	 * Length of _workspace plus one, so substring(_workspaceLen) drops both the prefix and the
	 * following dot: with ".flow" this is 6, and ".flow.A.out" becomes "A.out".
	 */
	private int _workspaceLen;
	/**
	 * Instance name of the top-level director, set in getEntities and mapped to "SDF", "PN" or ""
	 * at the end of griddles_pre_post_process.
	 */
	private String modelDirectorName = null;
	/**
	 * Relation name without prefix, mapped to its linked port names joined by commas, e.g. "r1" ->
	 * "A.out,B.in".
	 */
	private Hashtable _relationHash = null;
	/**
	 * Relation name mapped to the trimmed expression of its GriddlesParameter attribute; if a
	 * relation has several, the last one read wins.
	 */
	private Hashtable _relationAttrHash = null;
	/**
	 * Port name "actor.port" mapped to "in", "out", "inOut" or ""; only filled for actors whose
	 * _getParams call returned true.
	 */
	private Hashtable _portTypeHash = null;
	/**
	 * "actor.parameter" mapped to the trimmed parameter expression. Lookups by a plain port name
	 * such as "B.in" find a parameter of that actor whose name equals the port name; it is used as
	 * the file name for the port.
	 */
	private Hashtable _parameterHash = null;

	/**
	 * Turns on console tracing through the two _debug helpers; main sets it to true.
	 */
	private boolean _debug;

	/** this initialize() function functions: Initialize instance Properties.
	 ** It takes no Properties
	 ** return nothing
	 */    
	void initialize(){
		// Fresh tables, so a second call to griddles_pre_post_process does not see entries from an
		// earlier model.
		_relationHash = new Hashtable();
		_portTypeHash = new Hashtable();
		_parameterHash = new Hashtable();
		_relationAttrHash = new Hashtable();
		modelDirectorName = "";


	}

	/**
	 * Expects args[0] as the MoML file path and args[1] as the model reference to match; fewer
	 * arguments throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {

		GriddlesKeplerUtil gutil = new GriddlesKeplerUtil();

		File _momlFile = new File(args[0]);
		URL _momlUrl = null;

		// A MalformedURLException is swallowed and _momlUrl stays null; parsing then fails inside
		// _parse, which returns null.
		try {
			_momlUrl = _momlFile.toURL();
		} catch (MalformedURLException mex) {
		}

		// _parse returns null when the parser throws, so the program stops here without output.
		gutil._toplevel = gutil._parse(_momlUrl);
		if(gutil._toplevel == null)
			return;
		// Must be set before griddles_pre_post_process, because every table key is built from
		// names cut at _workspaceLen.
		gutil._workspace = gutil._toplevel.getFullName();
		gutil._workspaceLen = gutil._workspace.length() + 1;

		gutil._debug = true;
		// Uses "scp" as the protocol for root transfers of local files and turns third-party
		// gsiftp transfer off.
		GriddlesModelFiles files = gutil.griddles_pre_post_process(gutil._toplevel,args[1], "scp", false);
		System.out.println("director="+files.director+" ex_directories="+files.ex_directories);

	}
	
    /** this griddles_pre_post_process() function functions: pre and post processing for grid integration
     **  It takes the following four Properties: 
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **cont                	topmost container
     **modelref            	model reference name
     **prot                	transfer protocol, e.g. "scp"
     **isGsiFtpThirdPartyTransfer	gsiftp third party transfer tag
     ** return GriddlesModelFiles containing file urls for moving data around
     */  
    GriddlesModelFiles griddles_pre_post_process(NamedObj cont, String modelref, String prot, boolean isGsiFtpThirdPartyTransfer) {

    	// Keys are remote parent directories; using the directory as key collapses duplicates
    	// before they are joined into ex_directories.
    	Hashtable parentDirHash = new Hashtable();
    	// Clears the tables, so the results describe only the model reached from cont.
    	initialize();
    	NamedObj cont2;
    	String fromURL = null;
    	String toURL = null;
    	String thirdParty_in = "";
    	String thirdParty_out = "";
    	String root_in = "";
    	String root_out = "";
    	String component_in = "";
    	String component_out = "";

    	// Jump to the TopLevel container...
    	while (cont != null) {
    		// Climbs getContainer() until it reaches the object with no container, so a nested
    		// actor passed in still processes the whole model.
    		cont2 = cont.getContainer();
    		if (cont2 != null) {
    			cont = cont2;
    		}else {
    			break;
    		}
    	}

    	// The root must be a CompositeActor, otherwise this cast throws ClassCastException.
    	CompositeActor CE = (CompositeActor)cont;
    	// The root's own full name is not longer than _workspaceLen, so its parameters are keyed
    	// by the full name, e.g. ".flow.x".
    	_getParams(CE);    

    	// Fills the relation, port and parameter tables; the returned actor listing is not needed
    	// here.
    	getEntities(CE);

    	// Hashtable key order is unspecified, so the order of pairs inside each output list is not
    	// defined.
    	Enumeration e = _relationHash.keys();

    	while( e.hasMoreElements() ){
    		String key = (String) e.nextElement();    	    
    		String value = (String) _relationHash.get( key.trim() );
    		String dataTransferMode = "file";

    		// Null when the relation has no GriddlesParameter; only the branch where neither end
    		// is a GriddlesRemoteFile needs it, and there a null skips the relation.
    		String dataFlowAttr =(String) _relationAttrHash.get( key.trim() );                       
    		// The link list is comma-joined, e.g. "A.out,B.in". A relation with fewer than two
    		// linked ports moves nothing, and any ports past the second are ignored.
    		String [] relPort = value.split(",");
    		if(relPort.length < 2)
    			continue;

    		// Null for ports whose actor has no modelReference attribute, since _getPorts is only
    		// run for such actors.
    		String portType0 = (String) _portTypeHash.get(relPort[0]);
    		String portType1 = (String) _portTypeHash.get(relPort[1]);
    		String file0 = null;
    		String file1 = null;

    		// Actor name is the port name without its last dotted part, e.g. "sub.A.out" ->
    		// "sub.A"; a name with no dot would make substring throw.
    		String actorName0 = relPort[0].substring(0, relPort[0].lastIndexOf("."));
    		String actorName1 = relPort[1].substring(0, relPort[1].lastIndexOf("."));
    		if(_debug) {
    			_debug("actorName0="+actorName0+" actorName1="+actorName1);
    		}

    		// Read through the "actor.parameter" keys written by _getParams.
    		String modelReference0 =  (String)_parameterHash.get(actorName0 + ".modelReference");
    		String modelReference1 = (String) _parameterHash.get(actorName1 + ".modelReference");	
    		if(_debug) {
    			_debug("modelReference0="+modelReference0+" modelReference1="+modelReference1);
    		}
    		String executionHost0 = (String)_parameterHash.get(actorName0 + ".executeHostName");
    		String executionHost1 = (String)_parameterHash.get(actorName1 + ".executeHostName");
    		String directory0 = (String)_parameterHash.get(actorName0 + ".directory");
    		String directory1 = (String)_parameterHash.get(actorName1 + ".directory");
    		String webServicePort0 = (String)_parameterHash.get(actorName0 + ".hostPort");
    		String webServicePort1 = (String)_parameterHash.get(actorName1 + ".hostPort");
    		if(_debug) {
    			_debug("executionHost0="+executionHost0+" executionHost1="+executionHost1+
    					" directory0="+directory0+" directory1="+directory1+
    					" webServicePort0="+webServicePort0+
    					" webServicePort1="+webServicePort1);
    		}

    		// Both ends need a non-empty modelReference; a relation failing this adds nothing.
    		if(modelReference1 != null && modelReference1.length() != 0 && 
    				modelReference0 != null && modelReference0.length() != 0 ){

    			// Relations that touch the requested model at neither end are skipped.
    			if( modelReference1.equalsIgnoreCase(modelref) == false &&
    					modelReference0.equalsIgnoreCase(modelref) == false ) 
    				continue;

    			File remote_file = null;
    			String parent_dir = null; //directory of remote file which will be created on execution host 
    			String remote_file_name = null;
    			// When both ends match, the file on port 1's side wins. Example: directory1
    			// "/work" and a parameter value "data/in.txt" give parent_dir "/work/data".
    			if( modelReference1.equalsIgnoreCase(modelref) ) {
    				remote_file_name =  directory1+"/"+_parameterHash.get(relPort[1].trim());	
    				remote_file = new File(remote_file_name);
    				parent_dir = remote_file.getParent();	
    			}else if( modelReference0.equalsIgnoreCase(modelref) ) {
    				remote_file_name =  directory0+"/"+_parameterHash.get(relPort[0].trim());	
    				remote_file = new File(remote_file_name);
    				parent_dir = remote_file.getParent();
    			}

    			// Stored trimmed as both key and value; only the keys are read later.
    			if(parent_dir != null) {
    				parentDirHash.put(parent_dir.trim(), parent_dir.trim());
    			}

    			/**********************  Transfer for GriddlesRemoteFile transfer starts ****************************/
    			if( modelReference0.equalsIgnoreCase("GriddlesRemoteFile") ) {

    				// An "out" port on the remote-file actor means the file flows into actor 1, so
    				// it lands in an *_in list.
    				if(portType0.equalsIgnoreCase("out")) { // remote file is input file

    					fromURL = (String) _parameterHash.get(actorName0 + ".fileURL");

    					if (fromURL.startsWith("file") || fromURL.startsWith("gsiftp") ) {

    						String r_file_name = (String)_parameterHash.get(relPort[1].trim());	
    						// Without a file-name parameter on the receiving port, the name comes
    						// from the URL: substring(6) drops the first six characters, so
    						// "file:/data/a.txt" gives the name "a.txt".
    						if(r_file_name == null || r_file_name.length() < 1) {
    							File r_file = new File(fromURL.substring(6));
    							r_file_name = r_file.getName();
    						}

    						if(fromURL.startsWith("file")) {
    							toURL = prot + "://" + executionHost1 + directory1 + "/" + r_file_name;  
    							root_in += fromURL + " " + toURL + "###";
    						}else if(fromURL.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true ){
    							toURL = "gsiftp://" + executionHost1 + directory1 + "/" + r_file_name;  
    							root_in += fromURL + " " + toURL + "###";
    						}else {
    							// Without third-party transfer, a gsiftp source is listed as a
    							// third-party pair; the local target uses the port's parameter
    							// value, not r_file_name.
    							toURL = "file://" + directory1 + "/" + _parameterHash.get(relPort[1].trim());	
    							thirdParty_in += fromURL + " " + toURL + "###";
    						}

    					}else {
    						toURL = "file://" + directory1 + "/" + _parameterHash.get(relPort[1].trim());	
    						thirdParty_in += fromURL + " " + toURL + "###";
    					}
    				}else {  // remote file is output 

    					// Data flows from actor 1 into the remote file, so fromURL is built on
    					// actor 1's host and the pair goes to an *_out list.
    					toURL = (String) _parameterHash.get(actorName0 + ".fileURL");
    					if(toURL.startsWith("file") || toURL.startsWith("gsiftp") ){

    						String r_file_name = (String)_parameterHash.get(relPort[1].trim());
    						if(r_file_name == null || r_file_name.length() < 1) {
    							File r_file = new File(toURL.substring(6));
    							r_file_name = r_file.getName();
    						}

    						if(toURL.startsWith("file")) {

    							fromURL = prot + "://" + executionHost1 + directory1 + "/" + r_file_name;  
    							root_out += fromURL + " " + toURL + "###";
    						}else if(toURL.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true ) {
    							fromURL = "gsiftp://" + executionHost1 + directory1 + "/" + r_file_name;  
    							root_out += fromURL + " " + toURL + "###";
    						}else {
    							fromURL = "file://" + directory1 + "/" + _parameterHash.get(relPort[1].trim());	
    							thirdParty_out += fromURL + " " + toURL + "###";
    						}
    					}else {
    						fromURL = "file://" + directory1 + "/" + _parameterHash.get(relPort[1].trim());	
    						thirdParty_out += fromURL + " " + toURL + "###";
    					}

    				}
    				/**********************  Transfer for GriddlesRemoteFile gridservice transfer ends ****************************/

    			}else if( modelReference1.equalsIgnoreCase("GriddlesRemoteFile") ){

    				if(portType1.equalsIgnoreCase("out")) { // remote file is input

    					fromURL = (String) _parameterHash.get(actorName1 + ".fileURL");
    					if(fromURL.startsWith("file") || fromURL.startsWith("gsiftp")){
    						String r_file_name = (String)_parameterHash.get(relPort[0].trim());	
    						if(r_file_name == null || r_file_name.length() < 1) {
    							File r_file = new File(fromURL.substring(6));
    							r_file_name = r_file.getName();
    						}

    						if(fromURL.startsWith("file")) {
    							toURL = prot + "://" + executionHost0 + directory0 + "/" + r_file_name;  
    							root_in += fromURL + " " + toURL + "###";
    						}else if(fromURL.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true ){
    							toURL = "gsiftp://" + executionHost0 + directory0 + "/" + r_file_name;  
    							root_in += fromURL + " " + toURL + "###";
    						}else {
    							toURL = "file://" + directory0 + "/" + _parameterHash.get(relPort[0].trim());	
    							thirdParty_in += fromURL + " " + toURL + "###";
    						}
    					}else {
    						toURL = "file://" + directory0 + "/" + _parameterHash.get(relPort[0].trim());	
    						thirdParty_in += fromURL + " " + toURL + "###";   
    					}

    				}else {  // remote file is output 
    					toURL = (String) _parameterHash.get(actorName1 + ".fileURL");
    					if(toURL.startsWith("file") || toURL.startsWith("gsiftp") ){
    						String r_file_name = (String)_parameterHash.get(relPort[0].trim());
    						if(r_file_name == null || r_file_name.length() < 1) {
    							File r_file = new File(toURL.substring(6));
    							r_file_name = r_file.getName();
    						}

    						if(toURL.startsWith("file")) {
    							fromURL = prot + "://" + executionHost0 + directory0 + "/" + r_file_name;  
    							root_out += fromURL + " " + toURL + "###";
    						}else if(toURL.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true) {
    							fromURL = "gsiftp://" + executionHost0 + directory0 + "/" + r_file_name;  
    							root_out += fromURL + " " + toURL + "###";
    						}else {
    							fromURL = "file://" + directory0 + "/" + _parameterHash.get(relPort[0].trim());	
    							thirdParty_out += fromURL + " " + toURL + "###";
    						}
    					}else {
    						fromURL = "file://" + directory0 + "/" + _parameterHash.get(relPort[0].trim());	
    						thirdParty_out += fromURL + " " + toURL + "###";
    					}                            
    				}             
    			}else {			

    				// Neither end is a remote-file actor, so the relation's GriddlesParameter
    				// scheme decides how the file moves between the two actors. The root pair
    				// carries it away from the producer and the component pair delivers it to the
    				// consumer.
    				if (dataFlowAttr != null) {
    					String strport0 = (String)_parameterHash.get(relPort[0].trim());
    					String strport1 = (String)_parameterHash.get(relPort[1].trim());
    					String root_fromUrl =null, root_toUrl = null, component_fromUrl =null, component_toUrl = null;

    					// Actor 0 produces the file and actor 1 consumes it.
    					if(portType0.equalsIgnoreCase("out") ) {

    						// srb: the producer's file goes to the srb URL, and the consumer
    						// fetches it from there.
    						if(dataFlowAttr.startsWith("srb")) {
    							root_fromUrl = "file://"+directory0+"/"+strport0;
    							root_toUrl = dataFlowAttr;

    							component_fromUrl = dataFlowAttr; 
    							component_toUrl = "file://"+directory1+"/"+strport1;
    						}else if(dataFlowAttr.startsWith("soap")) {
    							root_fromUrl = "file://"+directory0+"/"+strport0;
    							root_toUrl = dataFlowAttr;

    							component_fromUrl = "file://"+directory1+"/"+strport1;
    							component_toUrl = dataFlowAttr;
    						}else if(dataFlowAttr.startsWith("scp") ) {
    							root_fromUrl = "file://"+directory0+"/"+strport0;
    							root_toUrl = "scp://"+executionHost1+directory1+"/"+strport1;

    							component_fromUrl = "file://"+directory1+"/"+strport1; 
    							component_toUrl = "file://"+directory1+"/"+strport1;
    						}else if(dataFlowAttr.startsWith("gsiftp") ) {

    							if(isGsiFtpThirdPartyTransfer == true ){
    								root_fromUrl = "gsiftp://"+executionHost0+directory0+"/"+strport0;
    							}else{
    								root_fromUrl = "file://"+directory0+"/"+strport0;
    							}
    							root_toUrl = "gsiftp://"+executionHost1+directory1+"/"+strport1;
    						}
    					}else if(portType0.equalsIgnoreCase("in") ) {

    						if(dataFlowAttr.startsWith("srb")) {
    							root_fromUrl = "file://"+directory1+"/"+strport1;
    							root_toUrl = dataFlowAttr;

    							component_fromUrl = dataFlowAttr; 
    							component_toUrl = "file://"+directory0+"/"+strport0;
    						}  

    						if(dataFlowAttr.startsWith("soap")) {
    							root_fromUrl = "file://"+directory1+"/"+strport1;
    							root_toUrl = dataFlowAttr;

    							component_fromUrl = "file://"+directory0+"/"+strport0;
    							component_toUrl = dataFlowAttr;                                                          
    						}else if(dataFlowAttr.startsWith("scp") ) {
    							root_fromUrl = "file://"+directory1+"/"+strport1;
    							root_toUrl = "scp://"+executionHost0+directory0+"/"+strport0;

    							component_fromUrl = "file://"+directory0+"/"+strport0; 
    							component_toUrl = "file://"+directory0+"/"+strport0;
    						}else if(dataFlowAttr.startsWith("gsiftp") ) {

    							if(isGsiFtpThirdPartyTransfer == true ){
    								root_fromUrl = "gsiftp://"+executionHost1+directory1+"/"+strport1;
    							}else{
    								root_fromUrl = "file://"+directory1+"/"+strport1;
    							}
    							root_toUrl = "gsiftp://"+executionHost0+directory0+"/"+strport0;
    						}         
    					}

    					// The root pair is recorded for each end that matches modelref and is the
    					// "out" end, so one relation can add it twice. Third-party gsiftp pairs go
    					// to root_out; the others go to component_out.
    					if(root_fromUrl != null) {
    						if( modelReference0.equalsIgnoreCase(modelref) && portType0.equalsIgnoreCase("out")){

    							if(root_fromUrl.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true ) {
    								root_out += root_fromUrl + " " + root_toUrl + "###";
    							}else {
    								component_out += root_fromUrl + " " + root_toUrl + "###";
    							}
    						}

    						if( modelReference1.equalsIgnoreCase(modelref) && portType1.equalsIgnoreCase("out")){

    							if(root_fromUrl.startsWith("gsiftp") && isGsiFtpThirdPartyTransfer == true ) {
    								root_out += root_fromUrl + " " + root_toUrl + "###";
    							}else {
    								component_out += root_fromUrl + " " + root_toUrl + "###";
    							}
    						}
    					}

    					// The component pair is recorded for each matching end that is the "in"
    					// end.
    					if(component_fromUrl != null) {
    						if( modelReference0.equalsIgnoreCase(modelref) && portType0.equalsIgnoreCase("in") ){
    							component_in += component_fromUrl + " " + component_toUrl + "###";
    						}

    						if( modelReference1.equalsIgnoreCase(modelref) && portType1.equalsIgnoreCase("in")){
    							component_in += component_fromUrl + " " + component_toUrl + "###";
    						}
    					}

    				}else {
    					continue;
    				}
    			}
    		}		
    	}

    	// Removes the trailing separator from each list, e.g. "a b###c d###" -> "a b###c d"; empty
    	// lists stay "".
    	int last_index = 0;
    	if(root_in.length() > 0) {
    		last_index = root_in.lastIndexOf("###");
    		root_in = root_in.substring(0,last_index) ;
    	}

    	if(root_out.length() > 0) {
    		last_index = root_out.lastIndexOf("###");
    		root_out = root_out.substring(0,last_index) ;
    	}

    	if(thirdParty_in.length() > 0) {
    		last_index = thirdParty_in.lastIndexOf("###");
    		thirdParty_in = thirdParty_in.substring(0,last_index) ;
    	}

    	if(thirdParty_out.length() > 0) {
    		last_index = thirdParty_out.lastIndexOf("###");
    		thirdParty_out = thirdParty_out.substring(0,last_index) ;
    	}

    	if(component_out.length() > 0) {
    		last_index = component_out.lastIndexOf("###");
    		component_out = component_out.substring(0,last_index) ;
    	}

    	if(component_in.length() > 0) {
    		last_index = component_in.lastIndexOf("###");
    		component_in = component_in.substring(0,last_index) ;
    	}

    	GriddlesModelFiles griddlesModelFiles = new GriddlesModelFiles();
    	griddlesModelFiles.root_in = root_in;
    	griddlesModelFiles.root_out = root_out;
    	griddlesModelFiles.thirdParty_in = thirdParty_in;
    	griddlesModelFiles.thirdParty_out = thirdParty_out;
    	griddlesModelFiles.component_in = component_in;
    	griddlesModelFiles.component_out = component_out;    
    	
    	// getEntities takes this name from the top level's director only. The match is on the
    	// director's instance name, not its class.
    	if(this.modelDirectorName.equalsIgnoreCase("SDF Director")) {	    		
    		griddlesModelFiles.director = "SDF"; 
    	}else if(this.modelDirectorName.equalsIgnoreCase("PN Director")){
    		griddlesModelFiles.director = "PN"; 
    	}else {
    		griddlesModelFiles.director = "";
    	}

    	if(_debug) {
    		_debug("root_in="+root_in+" root_out="+root_out+
    				" thirdParty_in="+thirdParty_in+" thirdParty_out="+thirdParty_out+
    				" component_in="+component_in+" component_out="+component_out);
    	}
    	
    	// Directories are joined with "###", and backslashes become forward slashes, since
    	// File.getParent uses the platform separator.
    	String directories = "";
    	Enumeration dirEnum = parentDirHash.keys();
    	while( dirEnum.hasMoreElements() ){
    		String key = (String) dirEnum.nextElement(); 
    		directories += key+"###";    		
    	}
    	
    	if(directories != null && directories.length() > 0) {
    		last_index = directories.lastIndexOf("###");
    		directories = directories.substring(0,last_index) ;
    		directories = directories.replace('\\','/');
    	}    	
    	
    	// An empty string when no relation touched the requested model.
    	griddlesModelFiles.ex_directories = directories;

    	return griddlesModelFiles;
    }

    /** this getEntities() function functions: to get Entities recursively
     **  It takes the following Property: 
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **CE                  	one composite entity
     ** return entity axiom
     */  
    private String getEntities(CompositeActor CE) {

    	// Only the direct entities of CE; nested composites are reached through the recursion
    	// below.
    	Iterator ents = CE.entityList().iterator();
    	// Gathers "actor('name','class')." lines; lines for a nested composite's children come
    	// before the line for the composite itself.
    	String axiom = "";

    	// When no director is returned, a message string is returned instead, and none of this
    	// composite's relations, entities or parameters are recorded.
    	Director director = CE.getDirector();
    	if(director == null)
    		return "no top level director!";

    	//remember the director name of the model, not of a composite inside it
    	if(CE.getContainer() == null)
    		this.modelDirectorName = director.getName();    	
    	Location locAtt = (Location) director.getAttribute("_location");
    	String loc = locAtt.getExpression();  		

    	// Prefix-stripped name of this composite; the recursive calls below overwrite it.
    	_container = CE.getFullName();
    	if(_container.length() > _workspaceLen)
    		_container = _container.substring(_workspaceLen);

    	// Relations are read for every composite visited, not only the root, so relations inside
    	// nested composites are processed too.
    	_getRelations(CE);

    	while (ents.hasNext()) {
    		Object obj = ents.next();
    		ComponentEntity CA = (ComponentEntity)obj;		
    		String container = CA.getContainer().getFullName();
    		if(container.length() > _workspaceLen)
    			container = container.substring(_workspaceLen);
    		_containment += "contains('" + container + "','";
    		_containment += CA.getName() + "').\r\n";
    		
    		// Every entity's parameters are recorded, but its port directions only when it has a
    		// modelReference attribute.
    		if(_getParams(CA)) {
    			_getPorts(CA);
    		} 

    		// Recurses after this entity's parameters and ports are recorded, so nested actors'
    		// tables are filled the same way.
    		if (CA instanceof TypedCompositeActor) {

    			CompositeActor inner = (CompositeActor)CA;	

    			axiom += getEntities(inner);

    		} 

    		// Assumes the entity's full name is longer than _workspaceLen, which holds for
    		// anything below the root.
    		axiom += "actor('" + CA.getFullName().substring(_workspaceLen) + "','";  	
    		axiom += obj.getClass().getName() + "').\r\n";

    		locAtt = (Location) CA.getAttribute("_location");
    		loc = locAtt.getExpression();
    	}

    	return axiom;
    }

    /** this _getParams() function functions: get parameters of CE
     ** It takes one properties:
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **CE                  	a component entity
     ** return true if this is a griddeles actor
     */  
    private boolean _getParams(ComponentEntity CE) {

    	// Becomes true as soon as any attribute is named "modelReference", even though that
    	// attribute is also stored as a parameter.
    	boolean isGriddlesActor = false;
    	String actorParams = new String("");
    	String parameterValues = new String("");	
    	Iterator props = CE.attributeList().iterator();

    	while (props.hasNext()) {

    		Attribute property = (Attribute)props.next();

    		String propName = property.getName();
    		String attClass = property.getClass().getName();
    		// Checked before the underscore filter, so the flag does not depend on the filters
    		// below.
    		if(propName.equals("modelReference"))
    			isGriddlesActor = true;

    		// Attributes whose names start with "_", such as "_location", are not parameters and
    		// are skipped.
    		if (propName.startsWith("_"))
    			continue;	    
    		// Directors held as attributes are skipped by class name.
    		if(attClass.toLowerCase().endsWith("director"))
    			continue;
    		// Short class name, e.g. "StringAttribute" or "Parameter", used to pick how the
    		// expression is read.
    		int ind = attClass.lastIndexOf(".");
    		String shortClass = attClass.substring(ind+1);	    

    		String value = "";
    		// String-like and file attributes give their expression through StringAttribute; any
    		// class ending in "Parameter" is read as a Variable; all other attributes are ignored.
    		if (shortClass.startsWith("StringAtt") || 
    				shortClass.startsWith("FileAtt")) {
    			StringAttribute stringAtt = (StringAttribute)property;
    			value = stringAtt.getExpression();
    		}else if(shortClass.endsWith("Parameter")) {
    			Variable param = (Variable)property;
    			value = param.getExpression();
    		}else
    			continue;	    

    		String fullname = CE.getFullName();
    		boolean isRelationProperty = false;
    		String actorName;
    		// Only names longer than the prefix are cut; the root keeps its full name.
    		if( fullname.length() > _workspaceLen)
    			actorName = CE.getFullName().substring(_workspaceLen);
    		else{    		
    			isRelationProperty = true;
    			actorName = CE.getFullName();
    		}

    		actorParams = actorParams + "actorParmeter('";
    		actorParams = actorParams + actorName;
    		actorParams = actorParams + "','" + propName + "').\r\n";

    		parameterValues = parameterValues + "parameterValue(";
    		parameterValues = parameterValues + actorName;
    		parameterValues = parameterValues + "." + propName;
    		parameterValues = parameterValues + "," + value + ")\r\n";

    		// Example: actor "A" with directory "/work" stores "A.directory" -> "/work"; a later
    		// attribute with the same key overwrites the earlier one.
    		String paramKey = actorName +"." +propName;
    		_parameterHash.put(paramKey.trim(),value.trim());
    		if(_debug) {
    			_debug("_parameterHash",paramKey.trim(),value);
    		}

    	}

    	return isGriddlesActor;
    }


    /** this _getPorts(ComponentEntity CE) function functions: get ports of CE
     ** It takes one properties:
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **CE                  	a component entity
     ** records the IO type of each port and returns null
     */  
    private String _getPorts(ComponentEntity CE) {

    	String actorPorts = new String("");
    	String portIOType = new String("");
    	String portDataType= new String("");
    	String portRange = new String("");
    	String typeConstraints = new String("");
    	String typeConstraintValues = new String("");

    	Iterator ports = CE.portList().iterator();

    	while (ports.hasNext()) {    		

    		TypedIOPort p = (TypedIOPort)ports.next();     		
    		// Ports of the root are never reached here, so the name is assumed to be longer than
    		// the prefix.
    		String actorName = CE.getFullName().substring(_workspaceLen);

        	// Key format shared with _relationHash entries, e.g. "A.out".
        	String portName = actorName + "." + p.getName();
        	
    		// Lists each type inequality on the port with the class and name of the object behind
    		// each term.
    		Iterator typeConstraintsIter = p.typeConstraintList().iterator(); 

    		while(typeConstraintsIter.hasNext()) {
    			Inequality ie = (Inequality)typeConstraintsIter.next();
    			InequalityTerm tg = ie.getGreaterTerm();
    			InequalityTerm tl = ie.getLesserTerm();  			

    			NamedObj tgObj = (NamedObj)tg.getAssociatedObject();
    			String tgClassName = tgObj.getClass().getName();
    			String tgVarName = tgObj.getFullName().substring(_workspaceLen);

    			NamedObj tlObj = (NamedObj)tl.getAssociatedObject();
    			String tlClassName = tlObj.getClass().getName();
    			String tlVarName = tlObj.getFullName().substring(_workspaceLen);

    			typeConstraints = typeConstraints + "typeConstraint(";
    			typeConstraints = typeConstraints + "'" + portName + "',";
    			typeConstraints = typeConstraints + "'" + tlClassName + "',";  
    			typeConstraints = typeConstraints + "'" + tlVarName + "',";
    			typeConstraints = typeConstraints + "'" + tgClassName + "',";
    			typeConstraints = typeConstraints + "'" + tgVarName + ").\r\n";

    			// getValue can throw IllegalActionException; the trace is printed and the next
    			// constraint is processed.
    			try {  			    
    				String ts = tl.getValue().toString();
    				String gs = tg.getValue().toString();
    				typeConstraintValues = typeConstraintValues + "typeConstraintValue(";
    				typeConstraintValues = typeConstraintValues + "'" + portName + "',";
    				typeConstraintValues = typeConstraintValues + "'" + tl.getValue() + "',";
    				typeConstraintValues = typeConstraintValues + "'" + tg.getValue() + "').\r\n";
    			}catch(IllegalActionException e) {    			        	        
    				e.printStackTrace();
    			}    			        		
    		}

    		// Starts from an empty range: higher at UNKNOWN (the lattice bottom) and lower at
    		// GENERAL (the top).
    		Type higher = BaseType.UNKNOWN;
    		Type lower =BaseType.GENERAL;
    		Iterator conPorts = p.connectedPortList().iterator();

    		while(conPorts.hasNext()) {
    			TypedIOPort conP = (TypedIOPort)conPorts.next();
    			Type conType = conP.getType();
    			// TypeLattice.compare returns -1 when its first type is lower, so lower falls to
    			// the lowest connected type and higher rises to the highest.
    			int compare = TypeLattice.compare(conType, lower);
    			if(compare==-1) {
    				lower = conType;
    			}    			

    			compare = TypeLattice.compare(higher, conType);
    			if(compare==-1) {
    				higher = conType;
    			}
    		}

    		// With no connected ports lower stays GENERAL, above UNKNOWN, so higher is raised to
    		// it and the range becomes GENERAL..GENERAL.
    		int compare = TypeLattice.compare(lower, higher);
    		if(compare==1) {
    			higher = lower;
    		}  

    		portRange = portRange + "portTypeRange(";
    		portRange = portRange + "'" + portName + "',";
    		portRange = portRange + "'" + lower + "',";
    		portRange = portRange + "'" + higher + "').\r\n";

    		actorPorts = actorPorts + "actorPorts('";
    		actorPorts = actorPorts + actorName + "','";
    		actorPorts = actorPorts + portName + "').\r\n";

    		// A port that is neither input nor output keeps "", prints an error and is still
    		// recorded with "".
    		String ioType ="";
    		if(p.isInput() == true && p.isOutput() == true) {  		    
    			ioType="inOut";
    		}else if(p.isInput() == true) {
    			ioType="in";
    		}else if(p.isOutput() == true) {	    
    			ioType="out";
    		}else {	 
    			System.out.println("ERROR: no port IO type!");           	    
    		}
    		
        	String pchannels = "singlePort";                
            if(p.isMultiport() == true) {
            	pchannels = "multiPort";  		  		    
            }

    		portIOType = portIOType + "portIOType(";
    		portIOType = portIOType + portName;
    		portIOType = portIOType + "," + ioType;
    		portIOType = portIOType + "," + pchannels;
    		portIOType = portIOType + ")\r\n";

    		// The only table this method fills; the type descriptions built above stay local, and
    		// the method always returns null.
    		_portTypeHash.put(portName, ioType);
    		if(_debug) {
    			_debug("_portTypeHash",portName,ioType);
    		}

    		portDataType = portDataType + "portDataType('" + portName; 	
    		portDataType = portDataType + "','" + p.getType() + "').\r\n";	

    	}

    	return null;
    }


    /** this _getRelations(CompositeEntity CE)function functions: get relations contained in CE
     ** It takes one properties:
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **CE                  	a composite entity
     ** records the linked ports and the Griddles data flow attribute of each relation
     */  
    private void _getRelations(CompositeEntity CE) {

    	String relations = new String("");

    	String container = CE.getFullName();

    	if(container.length() > _workspaceLen)
    		container = container.substring(_workspaceLen);

    	Iterator rels = CE.relationList().iterator();

    	while(rels.hasNext()) {

    		Relation rel = (Relation)rels.next();

    		// Prefix-stripped relation name, e.g. "sub.r1", used as key in both relation tables.
    		String relName = rel.getFullName().substring(_workspaceLen);

    		String relBaseName = rel.getName();

    		String relClass = rel.getClass().getName();

    		relations = relations + "relation(";
    		relations = relations + "'" + relName + "',";
    		relations = relations + "'" + relClass + "').\r\n";

    		String vertex = "";

    		Iterator relAtts = rel.attributeList().iterator();
    		while(relAtts.hasNext()) {

    			Attribute property = (Attribute)relAtts.next();

    			String propName = property.getName();

    			String propClass = property.getClass().getName();   

    			// Matches the exact class name, ignoring case, so subclasses of GriddlesParameter
    			// are not read.
    			if( propClass.equalsIgnoreCase("org.fendatix.griddles.GriddlesParameter") ) {
    				Variable param = (Variable)property;
    				String value = param.getExpression();

    				_relationAttrHash.put(relName.trim(),value.trim()); 
    				if(_debug) {
    					_debug("_relationAttrHash",relName.trim(), value);
    				}
    			}

    		}

    		// Ports are joined in linkedPortList order; griddles_pre_post_process reads only the
    		// first two.
    		Iterator ports = rel.linkedPortList().iterator();
    		String links = new String("");
    		while(ports.hasNext()) {

    			Port p = (IOPort)ports.next();

    			String portName = p.getFullName().substring(_workspaceLen);

    			// A comma is added only once links holds three or more characters.
    			if(links.length() < 3) {
    				links += portName;
    			}else {
    				links += "," + portName;
    			}			
    		}

    		// Every relation gets an entry, even with no linked ports; that "" splits to one
    		// element, and the relation is later skipped.
    		_relationHash.put(relName.trim(),links); 
    		if(_debug) {
    			_debug("_relationHash",relName.trim(), links);
    		} 

    	}
    }

    /** this _parse(URL _momlUrl) function functions: to parse MoML document
     ** It takes one properties:
     **<PRE> Name              	Description
     **-------------------------------------------------------------------
     **_momlUrl             	moml file url
     ** return Toplevel
     */  
    private NamedObj _parse(URL _momlUrl) {

    	// A new parser for each call; reset clears state it kept from any earlier parse.
    	MoMLParser parser = new MoMLParser();		
    	parser.reset();

    	try {		        
    		// The same URL is passed as base and source, so relative references resolve against
    		// the model file; on any exception _toplevel keeps its earlier value.
    		_toplevel = parser.parse(_momlUrl, _momlUrl);
    	}catch(Exception ex) {
    		System.out.println("The exception error raised");
    		System.out.println("moml parser exception"+ex.getMessage());    		
    	}

    	return _toplevel;
    }

    /**
     * Prints one table insertion as name, key and value when _debug is on.
     */
    private void _debug(String hashName, String key, String value) {
    	System.out.println(" hashName="+hashName+" key="+key+" value="+value);
    }

    /**
     * Prints a free-form trace line.
     */
    private void _debug(String message) {
    	System.out.println(message);
    }
}
