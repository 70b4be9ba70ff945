package com.valrotra.oim.csv.dm.metadata;

import java.util.Collection;

/**
 * Column class represents an entry from within the columns object in the table template object
 * It includes the column name and the Column object. 
 *
 */
public interface Column extends MetaDataCSVEntity {

	/**
	 * returns the comment of the column
	 * @return Comment
	 */
	public Comment getComment();
	
	/**
	 * sets the comment for the column
	 * @param comment the comment
	 */
	public void setComment(Comment comment);

	/**
	 * returns the decimals for column
	 * @return Decimals
	 */
	public Decimals getDecimals();
	
	/**
	 * sets the decimals for column
	 * @param decimals the decimals
	 */
	public void setDecimals(Decimals decimals);
	
	/**
	 * returns the dimensions for column
	 * @return Dimensions
	 */
	public Dimensions getDimensions();
	
	/**
	 * sets the dimensions for column
	 * @param dimensions the dimensions
	 */
	public void setDimensions(Dimensions dimensions);
		
	/**
	 * returns the property groups we want to include for the column
	 * @return PropertyGroups
	 */
	public PropertyGroups getPropertyGroups();
	
	/**
	 * sets the property groups for column
	 * @param propertyGroups the property groups
	 */
	public void setPropertyGroups(PropertyGroups propertyGroups);

	/**
	 * returns the properties from for the column
	 * @return PropertiesFrom
	 */
	public PropertiesFrom getPropertiesFrom();
	
	/**
	 * sets the properties from for the column
	 * @param propertiesFrom the properties from
	 */
	public void setPropertiesFrom(PropertiesFrom propertiesFrom);
	
	/**
	 * returns boolean value indicating if the column represent a fact or not
	 * @return boolean
	 */
	public boolean isFactColumn();
	
	/**
	 * returns boolean value indicating if the column represent a property group or not
	 * @return boolean
	 */
	public boolean isPropertyGroupColumn();
	
	/**
	 * checks whether a column has decimal property or not
	 * @return boolean
	 */
	public boolean hasDecimals();
	
	/**
	 * returns the reference of column to which the decimals property value refers 
	 * @param columnNames the list of column names
	 * @return the column name referred or empty if not present
	 */
	public java.util.Optional<String> referedColumnForDecimals(Collection<String> columnNames);
	
	/**
	 * checks whether a column has comment or not
	 * @return boolean
	 */
	public boolean isValidCommentColumn();
	
	/**
	 * Sets the value constraint attached to this column.
	 */
	public void setTableValueConstraint(TableValueConstraint tableValueConstraint);
	
	/**
	 * Returns the value constraint attached to this column.
	 */
	public TableValueConstraint getTableValueConstraint();
}
