package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Named feature values from the document info, each an arbitrary object.
 */
public interface Features extends MetaDataCSVEntity{
	
	/**
	 * Adds a property to the features.
	 * 
	 * @param propertyName The name of the property to be added
	 * @param propertyValue The value of the property to be added
	 */
	public void addFeature(String propertyName, Object propertyValue);
	
	/**
	 * Returns the value for a specific property 
	 * @param propertyName whose value is to be retrieved
	 * @return Object value
	 */
	public Object getValueFor(String propertyName);
	
	/**
	 * returns all property names defined
	 * @return Set of String
	 */
	public Set<String> getFeatureNames();

}
