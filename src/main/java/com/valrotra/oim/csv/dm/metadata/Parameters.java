package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Parameters as name and value strings.
 */
public interface Parameters extends MetaDataCSVEntity {

	
	/**
	 * appends a parameter to the object
	 * @param parameterName the parameter name
	 * @param parameterValue the value of parameter name
	 */
	public void addEntry(String parameterName, String parameterValue);
	
	/**
	 * returns the value for a parameter name
	 * @return String
	 */
	public String getValueFor(String parameterName);
	
	/**
	 * returns the set of parameter names
	 * @return Set of String
	 */
	public Set<String> getParameterNames();
	
	/**
	 * returns boolean true if the parametername is present in parameters object 
	 * @param parameterName name of the parameter
	 * @return boolean true if exists else false
	 */
	public boolean hasParameter(String parameterName);
	
}
