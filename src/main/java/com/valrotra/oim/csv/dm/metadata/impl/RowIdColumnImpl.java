/*
 * Holds the single column name that a table template designates as its row id column, storing and
 * returning it with no checks.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.RowIdColumn;

public class RowIdColumnImpl extends AbstractMetaDataCSVEntity implements
    RowIdColumn {
    private String rowIdColumn;
    
    public RowIdColumnImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }
    
    @Override
    public String toString() {
        return "RowIdColumnImpl{" +
            "rowIdColumn='" + rowIdColumn + '\'' +
            '}';
    }
    
    public void setRowIdColumn(String rowIdColumn) {
        this.rowIdColumn = rowIdColumn;
    }
    
    public String getRowIdColumn() {
        return rowIdColumn;
    }
    
    /**
     * Reports the fixed name "rowIdColumn", the same label toString prints, whatever column is
     * stored.
     */
    @Override
    public String getTemplatePropertyName() {
        return "rowIdColumn";
    }
    
}
