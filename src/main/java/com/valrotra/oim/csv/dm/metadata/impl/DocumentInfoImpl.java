/*
 * Holds the document-level settings read from a metadata file, each as a separate part set and
 * read back through its own setter and getter. Setters store the given reference as is, and null
 * is accepted everywhere. addExtensionProperty forwards to the stored ExtensionProperty, so
 * setExtensionProperty must be called first.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.BaseURL;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.DocumentType;
import com.valrotra.oim.csv.dm.metadata.Extends;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.Final;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;

public class DocumentInfoImpl extends AbstractMetaDataCSVEntity implements DocumentInfo{

	public DocumentInfoImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	private DocumentType documentType;
	/**
	 * Separate from the effectiveNS passed to the superclass constructor; setNamespaces changes
	 * only this field.
	 */
	private Namespaces namespaces;
	private LinkTypes linktypes;
	private LinkGroups linkGroups;
	private Taxonomies taxonomies;
	/**
	 * extends_ and final_ carry a trailing underscore because extends and final are reserved words
	 * in Java.
	 */
	private Extends extends_;
	private Final final_;
	private Features features;
	private BaseURL baseURL;
	private ExtensionProperty extensionProperty;
	/**
	 * Stored apart from extensionProperty; nothing here ties this key to the entries added through
	 * addExtensionProperty.
	 */
	private String extensionPropertyKey;
	
	@Override
	public void setNamespaces(Namespaces namespaces) {
		this.namespaces = namespaces;
	}

	@Override
	public Namespaces getNamespaces() {
		return namespaces;
	}

	@Override
	public void setLinkTypes(LinkTypes linkTypes) {
		this.linktypes = linkTypes;
	}

	@Override
	public LinkTypes getLinkTypes() {
		return linktypes;
	}

	@Override
	public void setLinkGroups(LinkGroups linkGroups) {
		this.linkGroups = linkGroups;
	}

	@Override
	public LinkGroups getLinkGroups() {
		return linkGroups;
	}

	@Override
	public void setTaxonomies(Taxonomies taxonomies) {
		this.taxonomies = taxonomies;
	}

	@Override
	public Taxonomies getTaxonomies() {
		return taxonomies;
	}

	@Override
	public void setExtends(Extends extends_) {
		this.extends_ =extends_;
	}

	@Override
	public Extends getExtends() {
		return extends_;
	}

	@Override
	public void setFinal(Final final_) {
		this.final_= final_;
	}

	@Override
	public Final getFinal() {
		return this.final_;
	}

	@Override
	public void setFeatures(Features features) {
		this.features = features;
	}

	@Override
	public Features getFeatures() {
		return this.features;
	}

	@Override
	public void setBaseURL(BaseURL baseURL) {
		this.baseURL = baseURL;
	}

	@Override
	public BaseURL getBaseURL() {
		return this.baseURL;
	}

	@Override
	public void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}

	@Override
	public DocumentType getDocumentType() {
		return documentType;
	}

	@Override
	public void addExtensionProperty(String key, Object obj){
		// Throws NullPointerException if no ExtensionProperty has been set yet; otherwise the key
		// and value go to the shared object, so every holder of that reference sees them.
		extensionProperty.addExtensionProperty(key,obj);
	}

	@Override
	public void setExtensionProperty(ExtensionProperty extensionProperty) {
		this.extensionProperty = extensionProperty;
	}

	@Override
	public ExtensionProperty getExtensionProperty() {
		return extensionProperty;
	}

	@Override
	public void setExtensionPropertyKey(String extensionPropertyKey){
		this.extensionPropertyKey=extensionPropertyKey;
	}

	@Override
	public String getExtensionPropertyKey(){
		return this.extensionPropertyKey;
	}

}
