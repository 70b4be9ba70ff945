/*
 * Holds the whole metadata model: document info, table templates, tables, parameters, parameter
 * URL, dimensions, decimals and links. Each section is set separately and stays null until its
 * setter runs. Identity comes only from the Source given at construction, so equals and hashCode
 * ignore the sections. Two objects with equal sources count as the same key in hash collections
 * whatever their contents.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;

public class MetaDataImpl extends AbstractMetaDataCSVEntity implements MetaData
{
    /**
     * Each section field starts null, and each getter returns whatever was last set, including
     * null, without building a default.
     */
    private DocumentInfo documentInfo;
    private TableTemplates tableTemplates;
    private Tables tables;
    private Parameters parameters;
    private ParameterURL parameterURL;
    private Dimensions dimensions;
    private Decimals decimals;
    private Links links;
    
	public MetaDataImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}
	
	private boolean isMerged = false;

	
	@Override
	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	@Override
	public void setDocumentInfo(DocumentInfo documentInfo) {
		this.documentInfo = documentInfo;
	}

	@Override
	public TableTemplates getTableTemplates() {
		return tableTemplates;
	}

	@Override
	public void setTableTemplates(TableTemplates tableTemplates) {
		this.tableTemplates = tableTemplates;
	}

	@Override
	public Tables getTables() {
		return tables;
	}

	@Override
	public void setTables(Tables tables) {
		this.tables = tables;
	}

	@Override
	public Parameters getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public ParameterURL getParameterURL() {
		return parameterURL;
	}

	@Override
	public void setParameterURL(ParameterURL parameterURL) {
		this.parameterURL = parameterURL;
	}

	@Override
	public Dimensions getDimensions() {
		return dimensions;
	}

	@Override
	public void setDimensions(Dimensions dimensions) {
		this.dimensions = dimensions;
	}

	@Override
	public Decimals getDecimals() {
		return decimals;
	}

	@Override
	public void setDecimals(Decimals decimals) {
		this.decimals = decimals;
	}

	@Override
	public Links getLinks() {
		return links;
	}

	@Override
	public void setLinks(Links links) {
		// Replacing a section leaves equals and hashCode unchanged, since both use only the
		// source.
		this.links = links;
	}
	
	/**
	 * Compares this object's source with obj's source, so two MetaDataImpl
	 * instances compare equal when their sources are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof also accepts subclasses of MetaDataImpl, and the comparison calls equals on
		// this object's own source.
		return obj instanceof MetaDataImpl && getSource().equals(((MetaDataImpl) obj).getSource());
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal sources give equal hashes, so setting or replacing
		// sections never moves the object within a HashSet or HashMap.
		return getSource().hashCode();
	}
}
