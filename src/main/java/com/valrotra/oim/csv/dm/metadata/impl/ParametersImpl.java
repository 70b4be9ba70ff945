package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Parameters;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Parameters as name and value strings, kept in the order they were read; a second entry with
 * the same name replaces the value of the first.
 */
public class ParametersImpl extends AbstractMetaDataCSVEntity implements Parameters {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public ParametersImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public void addEntry(String parameterName, String parameterValue) {
		parameters.put(parameterName, parameterValue);
	}

	/**
	 * Returns null for a name that is not present.
	 */
	@Override
	public String getValueFor(String parameterName) {
		return parameters.get(parameterName);
	}

	@Override
	public Set<String> getParameterNames() {
		return parameters.keySet();
	}

	@Override
	public boolean hasParameter(String parameterName) {
		return parameters.containsKey(parameterName);
	}

	@Override
	public String toString() {
		return parameters.toString();
	}
}
