/*
 * Pairs a table template name with a key inside that template, as two separately settable strings
 * on a metadata entity. Both start null until their setters run, and nothing here requires them to
 * be set together.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.KeyIdentifier;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public class KeyIdentifierImpl extends AbstractMetaDataCSVEntity implements KeyIdentifier 
{	
	
	private String tableTemplate;
	private String key;
	
	public KeyIdentifierImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}
	@Override
	public void setTableTemplate(String tableTemplate) {
		this.tableTemplate = tableTemplate;
	}
	@Override
	public String getTableTemplate() {
		return tableTemplate;
	}
	@Override
	public void setKey(String key) {
		this.key = key;		
	}
	@Override
	public String getKey() {
		return key;
	}
	
	
}
