/*
 * Stores one template name string, written by setTemplate and returned by getTemplateName, null
 * until set, with no lookup of the template it names.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Template;

/**
 * Holds the name of the table template a table uses.
 */
public class TemplateImpl extends AbstractMetaDataCSVEntity implements Template {

	private String template;

	public TemplateImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String getTemplateName() {
		return template;
	}

	@Override
	public void setTemplate(String template) {
		this.template = template;
	}
}
