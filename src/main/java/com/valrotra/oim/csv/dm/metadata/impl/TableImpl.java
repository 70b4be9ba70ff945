/*
 * Holds the four parts of a table entry as references to other metadata objects: a Url, a Template
 * naming the template, an Optional flag and Parameters. Setters store the objects as given and
 * getters return them unchanged, so callers must check for null on any part that was never set.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Optional;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.Template;
import com.valrotra.oim.csv.dm.metadata.Url;

/**
 * A table entry: its URL, template, optional flag and parameters, each null until set.
 */
public class TableImpl extends AbstractMetaDataCSVEntity implements Table {

	private Url url;
	private Template template;
	private Optional optional;
	/**
	 * Points at the same Parameters object the caller passed, so entries added to it afterwards
	 * are visible through getParameters.
	 */
	private Parameters parameters;

	public TableImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public Url getUrl() {
		return url;
	}

	@Override
	public void setUrl(Url url) {
		this.url = url;
	}

	@Override
	public Template getTemplate() {
		return template;
	}

	@Override
	public void setTemplate(Template template) {
		this.template = template;
	}

	@Override
	public Optional getOptional() {
		return optional;
	}

	@Override
	public void setOptional(Optional optional) {
		this.optional = optional;
	}

	@Override
	public Parameters getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}
}
