package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Represents the extensionProperty object of the document info entity which is an extension object for 
 * additional DocumentInfo information by processor.
 *
 */
public interface ExtensionProperty extends MetaDataCSVEntity {
	
	/**
	 * Adds a property to the ExtensionProperty.
	 * 
	 * @param propertyName The name of the property to be added
	 * @param propertyValue The value of the property to be added
	 */
	public void addExtensionProperty(String propertyName, Object propertyValue);
	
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
	public Set<String> getExtensionPropertyNames();
}
