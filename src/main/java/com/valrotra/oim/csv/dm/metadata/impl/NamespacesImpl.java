/*
 * Maps namespace prefixes to URIs and answers lookups both ways: getURI and containsPrefix by
 * prefix, containsURI by searching the values. getNamespacesMap hands out a copy, while
 * getAllEntries exposes the live entries. Equality and hashing follow the map's contents.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NamespacesImpl extends AbstractMetaDataCSVEntity implements Namespaces 
{
	public NamespacesImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}


	private Map<String, String> 	map = new HashMap<>();
	
	@Override
	public void addNS(String key, String value) {
		// Rebinding a prefix replaces its URI, and two prefixes may map to the same URI.
		map.put(key, value);
	}

	@Override
	public String getURI(String key) {
		return map.get(key);
	}

	@Override
	public Set<Map.Entry<String, String>> getAllEntries() {		
		return map.entrySet();
	}

	@Override
	public Map<String, String> getNamespacesMap() 
	{
		// Returns a new HashMap, so callers can change the result without affecting this object.
		return new HashMap<String, String>( map );
	}


	@Override
	public boolean containsPrefix(String prefix) {
		return map.containsKey(prefix);
	}


	@Override
	public String toString() {
		return "{namespaces=" + map + "}";
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Instances holding the same prefix-to-URI pairs hash alike whatever order they were added
		// in. An empty map gives 31 * 1 + 0 = 31.
		result = prime * result + ( (map == null) ? 0 : map.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NamespacesImpl other = (NamespacesImpl) obj;
		if (map == null) {
			if (other.map != null)
				return false;
		}
		else if (!map.equals(other.map))
			return false;
		return true;
	}


	@Override
	public boolean containsURI(String URI) {
		// containsValue scans every entry, so the cost grows with the number of prefixes.
		return map.containsValue(URI);
	}
	

}
