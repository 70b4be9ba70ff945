/*
 * Maps parameter names to TableValueConstraint objects in a LinkedHashMap. getParameterNames
 * therefore iterates in insertion order, and addEntry with an existing name replaces its
 * constraint while the name keeps its original position.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TableConstraintParameter;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Value constraints keyed by parameter name, kept in the order they were read.
 */
public class TableConstraintParameterImpl extends AbstractMetaDataCSVEntity implements TableConstraintParameter {

	private final Map<String, TableValueConstraint> constraints = new LinkedHashMap<String, TableValueConstraint>();

	public TableConstraintParameterImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public void addEntry(String parameterName, TableValueConstraint parameterValue) {
		constraints.put(parameterName, parameterValue);
	}

	/**
	 * Returns null for a name that is not present.
	 */
	@Override
	public TableValueConstraint getValueFor(String parameterName) {
		return constraints.get(parameterName);
	}

	@Override
	public Set<String> getParameterNames() {
		// Returns the map's live key set, so names added later appear in it, and removing a name
		// from it removes that constraint.
		return constraints.keySet();
	}

	@Override
	public boolean hasParameter(String parameterName) {
		return constraints.containsKey(parameterName);
	}
}
