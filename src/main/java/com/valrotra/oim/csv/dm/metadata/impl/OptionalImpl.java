/*
 * Holds one boolean flag, read and set through the two accessors. TableImpl refers to it through
 * its Optional field, and the source and effective namespaces are kept by
 * AbstractMetaDataCSVEntity.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Optional;

/**
 * Flags a table as optional; false until set.
 */
public class OptionalImpl extends AbstractMetaDataCSVEntity implements Optional {

	private boolean optional;

	public OptionalImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
