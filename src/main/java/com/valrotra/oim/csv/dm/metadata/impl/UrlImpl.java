/*
 * Keeps a table's URL in a plain mutable field, and getUrl returns null until setUrl runs; the
 * source and effective namespaces go straight to the base entity.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Url;

/**
 * Holds a table URL string as read from the metadata.
 */
public class UrlImpl extends AbstractMetaDataCSVEntity implements Url {

	private String url;

	public UrlImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		// The value is stored without any check, so null or an empty string is kept as given.
		this.url = url;
	}
}
