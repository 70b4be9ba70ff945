/*
 * Describes a named unique key together with the ordered list of column names it covers.
 */
package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

public interface UniqueKey extends MetaDataCSVEntity {
	public abstract void setName(String name);
	public abstract String getName();
	public abstract void setColumns(List<String> columnsList);
	public abstract List<String> getColumns();

}
