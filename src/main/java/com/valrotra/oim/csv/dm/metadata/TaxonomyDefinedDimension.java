package com.valrotra.oim.csv.dm.metadata;

/**
 * a dimension value definition for the column being represented
 * 
 *
 */
public interface TaxonomyDefinedDimension extends MetaDataCSVEntity ,Aspect{
	
	/**
	 * returns the axis of the concept
	 * @return String
	 */
	public String getAxis();
	
	/**
	 * sets the axis object of the concept
	 * @param axis String
	 */
	public void setAxis(String axis);

	/**
	 * returns the value of the concept
	 * @return String
	 */
	public String getValue();
	
	/**
	 * sets the value of the concept
	 * @param value the String value
	 */
	public void setValue(String value);
	
}
