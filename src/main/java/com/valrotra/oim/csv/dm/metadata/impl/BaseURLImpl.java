package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.BaseURL;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

/**
 * Holds the base URL string of the document info as it was given.
 */
public class BaseURLImpl extends AbstractMetaDataCSVEntity implements BaseURL {

	private String baseURL;

	public BaseURLImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String getBaseURL() {
		return baseURL;
	}

	@Override
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}
}
