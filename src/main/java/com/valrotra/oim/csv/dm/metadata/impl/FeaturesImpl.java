/*
 * Holds feature settings as a name-to-value map for a metadata entity. addFeature puts or replaces
 * a value, and getValueFor returns null for a name never added. getFeatureNames gives a read-only
 * view of the names that still shows later additions.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FeaturesImpl extends AbstractMetaDataCSVEntity implements Features 
{
	public FeaturesImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * Names come back in HashMap order, not in the order they were added.
	 */
	private Map<String, Object>	map = new HashMap<>();

	@Override
	public void addFeature(String key, Object value) {
		map.put(key, value);		
	}

	@Override
	public Object getValueFor(String key) {
		return map.get(key);
	}

	@Override
	public Set<String> getFeatureNames() {		
		return Collections.unmodifiableSet(map.keySet());
	}
	  
}
