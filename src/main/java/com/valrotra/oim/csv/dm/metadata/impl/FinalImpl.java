/*
 * Records, per key, whether an entry is marked final, and answers isFinal lookups with false for
 * keys that were never added.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Final;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FinalImpl extends AbstractMetaDataCSVEntity implements Final 
{
	public FinalImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * A key can be present with a false or null value, and getFinalKeys still lists it, so being
	 * listed does not mean isFinal returns true.
	 */
	private Map<String, Boolean>	map = new HashMap<>();

	@Override
	public void addEntry(String key, Boolean isActive) {
		map.put(key, isActive);		
	}

	@Override
	public boolean isFinal(String key) {
		// Unboxing a null Boolean would throw, so an absent key or one stored as null yields
		// false. For example, after addEntry("x", true), isFinal("x") is true and isFinal("y") is
		// false.
		return map.get(key) == null ? false : map.get(key);
	}

	@Override
	public Set<String> getFinalKeys() {
		return Collections.unmodifiableSet(map.keySet());
	}
	
}
