/*
 * Holds a document type as a single string with a getter and setter. It does not override equals
 * or hashCode.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.DocumentType;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public class DocumentTypeImpl extends AbstractMetaDataCSVEntity implements DocumentType {
	
	/**
	 * Stored exactly as set; null stays null.
	 */
	private String docTypeStr;

	public DocumentTypeImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * @return the docTypeStr
	 */
	public String getDocTypeStr() {
		return docTypeStr;
	}

	/**
	 * @param docTypeStr the docTypeStr to set
	 */
	public void setDocTypeStr(String docTypeStr) {
		this.docTypeStr = docTypeStr;
	}

	

}
