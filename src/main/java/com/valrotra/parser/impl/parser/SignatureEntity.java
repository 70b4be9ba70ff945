package com.valrotra.parser.impl.parser;

import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;

/**
 * Signature element interface defines all the attributes in an signature entity
 */
public interface SignatureEntity {

	/**
	 * Gets the source of this signature entity
	 * 
	 * @return
	 */
	Source getSource();

	/**
	 * Gets the line number in the signature entity
	 * 
	 * @return
	 */
	int getLine();

	/**
	 * Sets the line number of signature entity
	 * 
	 * @param line
	 */
	void setLine(int line);

	/**
	 * Gets the column number of signature entity
	 * 
	 * @return
	 */
	int getColumn();

	void setDocumentType(String documentType);

	/**
	 * Gets document type of signature entity
	 * 
	 * @return
	 */
	String getDocumentType();

	void setType(String type);

	String getType();

	void setFilename(String filename);

	String getFileName();

	void addTarget(String target);

	String getTarget();

	void setSignatureTarget(String signatureTarget);

	String getSignatureTarget();

	void addNamespace(String nsKey, String nsValue);

	String getNamespace();

	/**
	 * Despite its name this takes a key and value and returns nothing.
	 */
	void getNamespace(String nsKey, String nsValue);

	/**
	 * Receives the map of file path to hash value built from the "documents" object.
	 */
	void setSupportingDocuments(Map<String, String> documents);

	void setIxdsFiles(List<String> ixdsFiles);

	/**
	 * Unlike addTarget, this replaces every earlier target with the single value.
	 */
	void setTarget(String targetValue);

	String getTargetDigest();

	List<String> getTargets();

	/**
	 * Returns the same field as getFileName in the implementation.
	 */
	String getFilename();

}
