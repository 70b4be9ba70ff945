/*
 * Maps template identifiers to TableTemplate objects and lists the identifiers registered so far.
 */
package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

public interface TableTemplates  extends MetaDataCSVEntity {

	public void addTableTemplate(String templateID, TableTemplate tableTemplate);
	
	public TableTemplate getTableTemplateFor(String templateID);
	
	public Set<String> getTableTemplateNames();
	
}
