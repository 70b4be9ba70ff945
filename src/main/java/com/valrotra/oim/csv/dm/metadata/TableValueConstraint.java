/*
 * Describes the value constraint for one table parameter or column: a type and dimension, optional
 * and nillable flags, lists of allowed values and patterns, a time-zone flag with an isSetTimeZone
 * query beside it, and period and duration types.
 */
package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

public interface TableValueConstraint extends MetaDataCSVEntity {
	
	public void setType(String type);
	
	public String getType();
	
	public String getDimension();
	
	public void setDimension(String dimension);
	
	public boolean getOptional();
	
	public void setOptional(boolean optional);
	
	public boolean getNillable();
	
	public void setNillable(boolean nillable);
	
	public List<String> getAllowedValues();
	
	public void setAllowedValues(List<String> allowedValues);
	
	public List<String> getAllowedPatterns();
	
	public void setAllowedPatterns(List<String> allowedPatterns);
	
	public boolean getTimeZone();
	
	public void setTimeZone(boolean timeZone);
	
	public boolean isSetTimeZone();
	
	public String getPeriodType();
	
	public void setPeriodType(String periodType);
	
	public String getDurationType();
	
	public void setDurationType(String durationType);
}
