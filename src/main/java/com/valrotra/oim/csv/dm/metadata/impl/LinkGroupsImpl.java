/*
 * Maps link group names to string values. Entries are added or replaced with addEntry and read
 * back by name, as a read-only name set, or as the map's entry set.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LinkGroupsImpl extends AbstractMetaDataCSVEntity implements LinkGroups 
{
	public LinkGroupsImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}


	/**
	 * getAllEntries returns the map's own entry set, so removing through it or calling setValue on
	 * an entry changes this object. getLinkGroupsName wraps its set read-only.
	 */
	private Map<String, String> map = new HashMap<>();
	
	@Override
	public void addEntry(String key, String value) {
		map.put(key, value);
	}
	
	@Override
	public Set<Map.Entry<String, String>> getAllEntries() {
		return map.entrySet();
	}


	@Override
	public String getValueFor(String key) {		
		return map.get(key);
	}


	@Override
	public Set<String> getLinkGroupsName() {
		return Collections.unmodifiableSet(map.keySet());
	}
}
