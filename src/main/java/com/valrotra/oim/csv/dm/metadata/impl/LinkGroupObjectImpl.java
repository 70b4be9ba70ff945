/*
 * Holds one link group as a map from source fact keys to their TargetFacts, plus a separate
 * ordered list of target fact items. The map is created by the first addTargetFacts. Until then,
 * getTargetFactsFor and getAllEntries return null and toString prints "{linkGroup=null}". The list
 * exists from construction and does not depend on the map.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkGroupObjectImpl extends AbstractMetaDataCSVEntity implements LinkGroupObject
{
	/**
	 * Null until addTargetFacts runs, which is why the readers test for null before using it.
	 */
	private Map<String, TargetFacts> map; // sourcefact / targetfact
	
	public LinkGroupObjectImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{linkGroup=" + map + "}";
	}

	/**
	 * Keeps items in insertion order, so getItemAt(0) is the first item added. An index outside 0
	 * to size-1 throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> targetFactList = new ArrayList<>();
	
	@Override
	public void addTargetFacts(String sourceFactKey, TargetFacts targetFacts) 
	{
		if (map == null) 
		{
			map = new HashMap<>();
		}
		map.put(sourceFactKey, targetFacts);
	}

	@Override
	public TargetFacts getTargetFactsFor(String sourceFactKey) {
		return map == null ? null : map.get(sourceFactKey);
	}

	@Override
	public Set<Map.Entry<String, TargetFacts>> getAllEntries() {
		return map == null ? null : map.entrySet();
	}

	@Override
	public void addTargetFact(String item) {
		targetFactList.add(item);
	}

	@Override
	public String getItemAt(int index) {
		return targetFactList.get(index);
	}	

	@Override
	public List<String> getTargetFactsList() {
		// Returns the list itself, so changes the caller makes to it show up in this object.
		return targetFactList;
	}
	
}
