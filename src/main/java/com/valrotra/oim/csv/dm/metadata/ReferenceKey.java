/*
 * Describes a named list of columns paired with a KeyIdentifier naming a table template and key,
 * plus a negate flag.
 */
package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

public interface ReferenceKey extends MetaDataCSVEntity {

	public void setName(String name);
	
	public String getName();
	
	public void setColumns(List<String> columns);
	
	public List<String> getColumns();
	
	public void setKeyRef(KeyIdentifier tableTemplate);
	
	public KeyIdentifier getKeyRef();
	
	public void setNegate(boolean negate);
	
	public boolean getNegate();
}
