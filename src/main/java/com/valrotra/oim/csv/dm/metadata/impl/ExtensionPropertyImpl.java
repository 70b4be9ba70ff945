/*
 * Stores extension properties as a name-to-value map on a metadata entity built from a Source and
 * its effective namespaces. Values are added one at a time and read back by name. The names are
 * exposed as a read-only view that still reflects later additions.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExtensionPropertyImpl extends AbstractMetaDataCSVEntity implements ExtensionProperty
{ 
		
		public ExtensionPropertyImpl(Source source, Namespaces effectiveNS) {
			super(source, effectiveNS);
		}
		
		
		/**
		 * Adding an existing key replaces its earlier value. A HashMap accepts null values, so
		 * getValueFor returns null both for an absent key and for a key added with null.
		 */
		private Map<String, Object> map = new HashMap<>();

		@Override
		public String toString() {
			return "{extensionProperty=" + map.toString() + "}";
		}

		@Override
		public void addExtensionProperty(String key, Object value) {
			map.put(key, value);
		}

		@Override
		public Object getValueFor(String key) {
			return map.get(key);
		}

		@Override
		public Set<String> getExtensionPropertyNames() {
			return Collections.unmodifiableSet(map.keySet());
		}
		

}
