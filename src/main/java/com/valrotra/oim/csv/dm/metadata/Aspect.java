package com.valrotra.oim.csv.dm.metadata;

/**
 * Aspect represents a concept, entity or period 
 *
 */
public interface Aspect {
	/**
	 * returns the name  of the aspect
	 * @return aspectName
	 */
	public String getAspectName();

	/**
	 * returns the value of the aspect
	 * @return aspectValue
	 */
	public String getAspectValue();
	/**
	 * sets the value for the aspect
	 * @param aspectValue String

	 */
	public void setAspectValue(String aspectValue);
}
