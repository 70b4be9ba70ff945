package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Interface to represent the namespaces.
 *
 */
public interface Namespaces extends MetaDataCSVEntity {

	/**
	 * adds a namespace to the Namespaces object
	 * @param prefix the namespace prefix
	 * @param URL the namespace URL
	 */
	public void addNS(String prefix, String URL);

	/**
	 * returns the namespace URL for a corresponding namespace prefix 
	 * @param prefix the namespace prefix
	 * @return String namespace URL
	 */
	public String getURI(String prefix);
	
	/**
	 * returns the list of all namespaces
	 * @return Set of Map.Entry
	 */
	public Set<Map.Entry<String, String>> getAllEntries();
	
	/**
	 * returns the Map containing the namespaces.
	 * @return Map
	 */
	public Map<String, String> getNamespacesMap();
	
	/**
	 * returns the boolean value for namespace prefix
	 * @param prefix the namespace prefix
	 * @return boolean
	 */
	public boolean containsPrefix(String prefix);
		
	/**
	 * returns the boolean value for namespace URI
	 * @param uri the namespace URI
	 * @return boolean
	 */
	public boolean containsURI(String uri);
}
