package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Value constraints keyed by parameter name.
 */
public interface TableConstraintParameter extends MetaDataCSVEntity {
	
	/**
	 * appends a tableConstraint parameter to the object
	 * @param parameterName the parameter name
	 * @param parameterValue the value of parameter name
	 */
	public void addEntry(String parameterName, TableValueConstraint parameterValue);
	
	/**
	 * returns the constraint for a parameter name
	 * @return TableValueConstraint
	 */
	public TableValueConstraint getValueFor(String parameterName);
	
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
