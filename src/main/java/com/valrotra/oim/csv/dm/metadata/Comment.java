package com.valrotra.oim.csv.dm.metadata;

/**
 * Flags whether a column is a comment column.
 */
public interface Comment extends MetaDataCSVEntity {

	/**
	 * Comment for the column
	 * @param comment the comment value
	 */
	public void setComment(boolean comment);
	
	/**
	 * compute and returns if the column has comment or not
	 * @return boolean
	 */
	public boolean isComment();
}
