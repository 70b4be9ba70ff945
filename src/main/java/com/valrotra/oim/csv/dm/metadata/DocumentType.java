package com.valrotra.oim.csv.dm.metadata;

/**
 * Holds the document type string of the document info.
 */
public interface DocumentType extends MetaDataCSVEntity {

	/**
	 * returns the document type string
	 * @return String
	 */
	public String getDocTypeStr();
	
	/**
	 * sets the document type string
	 * @param docType the document type string
	 */
	public void setDocTypeStr(String docType);
}
