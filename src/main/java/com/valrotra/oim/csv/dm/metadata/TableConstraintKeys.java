/*
 * Holds one primary, one unique and one reference key, each set and read through its own accessor
 * pair.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface TableConstraintKeys extends MetaDataCSVEntity {

	public void setPrimaryKey(PrimaryKey primaryKey);
	
	public PrimaryKey getPrimaryKey();

	public void setUniqueKey(UniqueKey uniqueKey);
	
	public UniqueKey getUniqueKey();
	
	public void setReferenceKey(ReferenceKey referenceKey);
	
	public ReferenceKey getReferenceKey();
}
