/*
 * Describes a table's primary key: a name, the ordered list of field names that make it up, and
 * flags for sorted columns, sorted rows and dimensional. The name and fields start null, while all
 * three flags start true. A key built without calling the flag setters therefore reports itself as
 * sorted and dimensional.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PrimaryKey;

import java.util.List;

public class PrimaryKeyImpl extends AbstractMetaDataCSVEntity implements PrimaryKey
{

    private String      name;
    /**
     * Keeps the caller's list, not a copy, so later changes to that list show through getFields.
     */
    private List<String> fields;

    public PrimaryKeyImpl(Source source, Namespaces effectiveNS) {
    	super(source, effectiveNS);
    }
    
    /**
     * These defaults of true hold whenever the matching setter is never called.
     */
    private boolean sortedColumns = true;
    private boolean sortedRows = true;
    private boolean dimensional = true;
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	@Override
	public List<String> getFields() {
		return fields;
	}

	@Override
	public void setSortedColumns(boolean sortedColumns) {
		this.sortedColumns = sortedColumns;
	}

	@Override
	public boolean getSortedColumns() {
		return sortedColumns;
	}

	@Override
	public void setSortedRows(boolean sortedRows) {
		this.sortedRows = sortedRows;
	}

	@Override
	public boolean getSortedRows() {
		return sortedRows;
	}

	@Override
	public void setDimensional(boolean dimensional) {
		this.dimensional = dimensional;
	}

	@Override
	public boolean getDimensional() {
		return dimensional;
	}
}
