/*
 * Stores a unique key's name and its column list as given, both null until set. setColumns keeps
 * the caller's list reference, so later changes to that list show through getColumns.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.UniqueKey;
import java.util.List;

/**
 * A named unique key over the ordered list of its column names.
 */
public class UniqueKeyImpl extends AbstractMetaDataCSVEntity implements UniqueKey {

	private String name;
	private List<String> columns;

	public UniqueKeyImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<String> getColumns() {
		return columns;
	}

	@Override
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
