package com.valrotra.bushchat.transformer.utility;

import java.util.ResourceBundle;

/**
 * Reads the "bushchatTrans" resource bundle once, when the class loads; a missing bundle makes
 * loading this class fail.
 */
public class BushchatTransConfig {
	
	public static final ResourceBundle props = ResourceBundle.getBundle("bushchatTrans");
	
	/**
	 * Retrieves configured Name of the folder,which should hold all the json formatted output
	 * @return String File name
	 */
	public static String getParentFolderName(){
		// getString throws MissingResourceException when the key is absent, so the fallback below
		// applies only to a key that is present but empty.
		String propVal=props.getString("parentFolderName");
		if(propVal.isEmpty()|propVal==null){
			return "PRETTY";
		}
		return propVal;
	}
	
	/**
	 * Returns whether Html Styling is On or Off
	 * @return boolean True/False
	 */
	public static boolean isHTMLStylingOn(){
		String propVal=props.getString("HTMLStyling");
		// Only a case-insensitive "true" or "false" is honoured; any other value turns styling
		// off.
		if("FALSE".equalsIgnoreCase(propVal)||"TRUE".equalsIgnoreCase(propVal)){
			return Boolean.valueOf(propVal);
		}
		return false;
	}
	
	/**
	 * Retrieves configured Name of the folder where json formatted output should be triggered
	 * @return String folder name
	 */
	public static String getJSONOutputFolderName(){
		String propVal=props.getString("jsonOutputFolderName");
		if(propVal.isEmpty()|propVal==null){
			return "JSON";
		}
		return propVal;
	}
	

	/**
	 * Retrieves configured File name for merged JSON
	 * @return String File name
	 */
	public static String getMergedJSONFileName(){
		String propVal=props.getString("mergedJSONFileName");
		if(propVal.isEmpty()|propVal==null){
			return "Report";
		}
		return propVal;
	}
	
	/**
	 * Retrieves default seperator used for splitting csv row 
	 * @return String separator like '##'
	 */
	public static String getDefaultDelimeter(){
		String propVal=props.getString("defaultDelimeter");
		if(propVal.isEmpty()|propVal==null){
			return "##";
		}
		return propVal;
	}

}
