/*
 * Wraps one boolean flag saying whether a metadata entity is optional.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface Optional extends MetaDataCSVEntity {
	
	public void setOptional(boolean isOptional);
	
	public boolean isOptional();

}
