package com.valrotra.oim.csv.dm.metadata;

import com.valrotra.jCComponents.datastructure.Source;

import javax.xml.namespace.QName;

/**
 * Interface for all the data elements in the Metadata OIM table representation
 * 
 */
public interface MetaDataCSVEntity {
	
	/**
	 * @return the source
	 */
	public Source getSource();
	/**
	 * @return the line
	 */
	public int getLine();
	/**
	 * @param line the line to set
	 */
	public void setLine(int line);
	/**
	 * @return the column
	 */
	public int getColumn();
	/**
	 * @param column the column to set
	 */
	public void setColumn(int column);
	/**
	 * returns the qualified name of from the qualified name in the object
	 * @param qname the qualifiedName
	 * @return QName 
	 */
	public QName getQName(String qname);
	
	/**
	 * Like getQName but with a split only at the first colon, so the local part may itself hold
	 * colons.
	 */
	public QName getSQName(String qname);
}
