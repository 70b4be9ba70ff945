/*
 * Starts either a JavaFX window or, when command-line arguments are given, a console validation
 * run. main prints heap use, then launches the UI for an empty argument array or passes the
 * arguments to handleArguments. handleArguments reads flag/value pairs through the private
 * parsers, checks the input files, configures one Bushchat instance, runs validate and prints the
 * report file paths it collects.
 */
package com.valrotra.validator.ui.home;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.transformer.FormulaCsvTOExcel;
import com.valrotra.bushchat.utils.BushchatProperties;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.validator.ui.utility.ClassPathAdder;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

/***
 * This is the main class which starts with the ui.
 */
public class ValidatorApplication extends Application {
	
	/**
	 * Utilized memory is allocated heap minus its free part, shown in whole MB by integer
	 * division; with 300 MB allocated and 100 MB free it prints "200 of <max> MB used".
	 */
	public static void getMemory(){
		
		
		long free = Runtime.getRuntime().freeMemory();
        long allocated = Runtime.getRuntime().totalMemory();
        long maximum = Runtime.getRuntime().maxMemory();
        long utilizedMemory = allocated - free;
        long freeMemory=(free + (maximum - allocated));
        System.out.println (utilizedMemory/(1024l*1024l)+" of "+maximum/(1024l*1024l)+" MB used");
			
	}
	
	/**
	 * handleArguments matches flags by index here (0 -i, 1 -s, 2 -sp, 3 -m, 4 --help), so
	 * reordering this array changes which branch each flag reaches.
	 */
	public final static String [] TOKENS = new String [] {"-i","-s","-sp","-m","--help"};
	Logger logger=Logger.getLogger(this.getClass());
	  
	/**
	 * Sets the en_US default locale and passes the working directory to ClassPathAdder before the
	 * scene is loaded; home.fxml is resolved relative to this class's package.
	 */
	@Override
    public void start(Stage primaryStage) throws Exception {
        
    	//default locale
    	Locale usLocale = new Locale("en", "US");
    	Locale.setDefault(usLocale);
		if(logger.isDebugEnabled()){
			logger.debug("Working Directory = " +  System.getProperty("user.dir"));
		}
		ClassPathAdder.addFile(new File(System.getProperty("user.dir")));
        URL url = this.getClass().getResource("home.fxml");	        
		if(logger.isDebugEnabled()){
			logger.debug("==>"+url);
		}
		
		Parent root = FXMLLoader.load(this.getClass().getResource("home.fxml"));		
        Scene scene = new Scene(root);			
        Image image = new Image("bushchat.png");//pass in the image path	
		
		primaryStage.getIcons().add(image);
        primaryStage.setTitle("Bushchat-v0.1.8");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

	/**
	 * Any argument at all selects the console path, so the UI only opens with none.
	 */
	public static void main(String[] args) throws URISyntaxException {

		getMemory();
		if(args.length==0){		  
	    launch(args);
        }else{
          handleArguments(args);
        }
			
	}

	/**
	 * Only args[0] is checked for --help; main never calls this with an empty array, which would
	 * fail at args[0].
	 */
	public static void handleArguments(String [] args) throws URISyntaxException{
		
		int input = 0;
		List<URI> instanceURIs = null; 
		List<URI> schemaUris = null;
		List<String> specification = new ArrayList<String>();
		Boolean inMemory = false;
		
		//process help argument	
		if(TOKENS[4].equals(args[0])){
			  
			  help();
			  return;			  
		}
		
		// Arguments are consumed two at a time, so a trailing flag without a value is dropped: "-i
		// a.xml -sp" processes -i and stops. An unknown flag skips itself and the next token.
		for(int i=0;(i+1)<args.length;){
			
			System.out.println("Args ::"+args[i]);
				
           if(TOKENS[0].equals(args[i])){
        	 input = 1;	  
        	 // If both -i and -s are given, the later one sets the input mode.
	         instanceURIs = getInstanceURI(args[i+1]);
           }else if(TOKENS[1].equals(args[i])){
        	   input = 2;
        	   schemaUris = getInstanceURI(args[i+1]);	   
           }else if(TOKENS[2].equals(args[i])){
        	  specification = getSpecifications(args[i+1]);
           }else if(TOKENS[3].equals(args[i])){
        	   inMemory = isInMemory(args[i+1]);
           }
		   i=i+2;	  	 
		}
		 System.out.println("instaNCe "+(instanceURIs==null?new ArrayList<URI>():instanceURIs));
         System.out.println("schemas "+(schemaUris==null?new ArrayList<URI>():schemaUris));
		 System.out.println("inMemory "+inMemory);
		 // XBRL is always included; the EnumSet ignores repeats, so "-sp XBRL" adds nothing.
		 EnumSet<Specification> spes = EnumSet.of(Specification.XBRL);
		 for(int i=0;i<specification.size();i++)
			spes.add(Specification.getSpecification(specification.get(i)));
		 System.out.println("specification"+spes);
		 // Each parsed file goes to Bushchat as its own input; a missing one is reported instead.
		 List<URI> inputURIs = input == 1 ? instanceURIs : schemaUris;
		 // With neither -i nor -s, input stays 0, schemaUris is chosen and is null, so help is
		 // printed and nothing runs.
		 if(inputURIs == null){
			 System.out.println("No input files: give instance files with -i or schema files with -s");
			 help();
			 return;
		 }
		 for(URI uri : inputURIs){
			 // Only file: URIs are checked, and the run stops at the first missing one before
			 // Bushchat is created.
			 if("file".equals(uri.getScheme()) && !new File(uri).exists()){
				 System.out.println("Input file not found: "+new File(uri));
				 return;
			 }
		 }
		
		//call the bushchat 
		 try{
	      String [] files = new String [inputURIs.size()];
	      for(int i=0;i<files.length;i++)
	    	  files[i]=inputURIs.get(i).toString();
	      
		  // Reports go under the user's home directory, e.g. /home/u/LIV/.
		  String output = System.getProperty("user.home")+System.getProperty("file.separator")+
		                    "LIV"+System.getProperty("file.separator");					  
		  
		  Bushchat bushchat = new Bushchat();
		  // Both branches pass the same files; only the feature differs, x for instances and s for
		  // schemas.
		  if(input == 1)
		  {
			  bushchat.setProperty(Property.input,files);
			  bushchat.setFeature(Feature.x);
		  }
		  else
		  {
			  bushchat.setProperty(Property.input,files);
			  bushchat.setFeature(Feature.s);
		  }
	      bushchat.setProperty(Property.specification,spes);
		  bushchat.setProperty(Property.output,output);
		  bushchat.validate();
		    
		  //collect the reporting files
		  Map<Specification,ErrorTrace> specErrorFiles = bushchat.getSpecificationMessages();
		  List<String> reportingFiles= new ArrayList<String>();
		  // Each specification contributes its error file path; for FORMULA the output file is
		  // also converted by FormulaCsvTOExcel with the configured delimiter and listed.
		  for(Specification spec : specErrorFiles.keySet())
		  {
			  reportingFiles.add((String)specErrorFiles.get(spec).getErrors());
			  if(Specification.FORMULA==spec)
			  {
				  String filePath = (String)specErrorFiles.get(spec).getOutput();
				  FormulaCsvTOExcel.convertToCsv(filePath, BushchatProperties.getReportingDelimiter());
				  reportingFiles.add(filePath);
			  }
		  }
		  // The schema error file is listed last, after all specification files.
		  reportingFiles.add((String)bushchat.getSchemaMessages().getErrors());
		  System.out.println("Reports: "+reportingFiles);
		 }catch(Exception ex){
			 System.out.println("Validation failed: "+ex.getMessage());
			 ex.printStackTrace();
		 }
		     
	}
	
	/**
	 * "a.xml,file:/tmp/b.xml" yields two URIs: the file: entry is parsed as written and may throw
	 * URISyntaxException, while a plain path goes through File.toURI, which resolves it against
	 * the working directory.
	 */
	private static List<URI> getInstanceURI(String arg) throws URISyntaxException{
		     String [] uris = arg.split(",");
		     List<URI> urs = new ArrayList<URI>();
		     for(String ur:uris){
		    	 URI fileURI = null;
		    	 if(ur.startsWith("file:")){
		    		 fileURI = new URI(ur); 
		    	 }
		    	 else
		    	 {  		    		 
		    	   fileURI = new File(ur).toURI();
		    	 }
		    	 urs.add(fileURI);
		     }
		return urs;
		
	}
	
	/**
	 * Names are kept as typed; handleArguments maps them with Specification.getSpecification.
	 */
	private static List<String> getSpecifications(String arg){
		
		String [] specs = arg.split(",");
		List<String> sps = new ArrayList<String>();
		for(String s:specs)
		{			
		    sps.add(s);			
		}
		return sps;		
	}
	
	private static boolean isInMemory(String arg){
		
		// Only the exact string "1" counts as true; "true" or "yes" give false.
		if("1".equals(arg))
			 return true;
		return false;		
	}
	private static void help(){
		
		// The --help flag itself is not listed in this text.
		System.out.println(" -i :: use this option for input files path for instance with comma seperated");
		System.out.println(" -s :: use this option for input files path for schema with comma seperated");
		System.out.println(" -sp :: use this option for specifications with comma seperated");
		System.out.println(" -m :: use this option for enabling creation of errors and warning files");
        
	}
	
	
	
}
