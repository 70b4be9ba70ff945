/*
 * Collects the parts of one table template: the row id column, columns, decimals, dimensions, a
 * table constraint parameter and table constraint keys. Setters store references as given and
 * getters return them unchanged, with null meaning a part not supplied. equals, hashCode and
 * toString draw only on rowIdColumn, columns, decimals, dimensions and tableConstraintParameter.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.RowIdColumn;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.TableConstraintParameter;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;

public class TableTemplateImpl extends AbstractMetaDataCSVEntity implements
    TableTemplate {
    /**
     * Null until set; every comparison below treats two null parts as equal and a null against a
     * non-null part as different.
     */
    private RowIdColumn rowIdColumn;
    private Columns columns;
    private Decimals decimals;
    private Dimensions dimensions;
    private TableConstraintParameter tableConstraintParameter;
    private TableConstraintKeys tableConstraintKeys;
    
    public TableTemplateImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }
    

    @Override
    public RowIdColumn getRowIdColumn() {
        return rowIdColumn;
    }
    
    @Override
    public void setRowIdColumn(RowIdColumn rowIdColumn) {
        this.rowIdColumn = rowIdColumn;
    }
    
    @Override
    public Columns getColumns() {
        return columns;
    }
    
    @Override
    public void setColumns(Columns columns) {
        this.columns = columns;
    }
    
    @Override
    public Decimals getDecimals() {
        return decimals;
    }
    
    @Override
    public void setDecimals(Decimals decimals) {
        this.decimals = decimals;
    }
    
    @Override
    public Dimensions getDimensions() {
        return dimensions;
    }
    
    @Override
    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }
    
    public TableConstraintParameter getTableConstraintParameter() {
        return tableConstraintParameter;
    }
    
    public void setTableConstraintParameter(TableConstraintParameter tableConstraintParameter) {
        this.tableConstraintParameter = tableConstraintParameter;
    }
    
    public TableConstraintKeys getTableConstraintKeys() {
        return tableConstraintKeys;
    }
    
    public void setTableConstraintKeys(TableConstraintKeys tableConstraintKeys) {
        this.tableConstraintKeys = tableConstraintKeys;
    }
    
    
    /**
     * Folds the parts in a fixed order, multiplying the running value by 31 before adding each
     * part's hash, with 0 for a null part. When all five are null the result is 31^5 = 28629151.
     * Reordering the steps changes the hash values, though not which templates are equal. Because
     * the hash reads mutable fields, a template changed after being put in a hash-based collection
     * may no longer be found there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((columns == null) ? 0 : columns.hashCode());
        result = prime * result + ((decimals == null) ? 0 : decimals.hashCode());
        result = prime * result + ((dimensions == null) ? 0 : dimensions.hashCode());
        result =
                prime * result + ((rowIdColumn == null) ? 0 : rowIdColumn.hashCode());
        result = prime * result + ((tableConstraintParameter == null) ? 0 : tableConstraintParameter.hashCode());
        return result;
    }
    
    /**
     * Prints the same five parts that equals compares, each passed through the inherited
     * nullSafeToString.
     */
    @Override
    public String toString() {
        return "{rowIdColumn=" + nullSafeToString(rowIdColumn) + ", columns=" + nullSafeToString(
                columns) + ", decimals=" + nullSafeToString(decimals) + ", dimensions=" + nullSafeToString(dimensions) + ", tableConstraintParameter=" + nullSafeToString(tableConstraintParameter) + "}";
    }
    
    /**
     * Requires the exact same class, so a subclass instance never equals a TableTemplateImpl. Each
     * part then matches only if both sides are null or the part's own equals says so.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TableTemplateImpl other = (TableTemplateImpl) obj;
        if (columns == null) {
            if (other.columns != null) {
                return false;
            }
        } else if (!columns.equals(other.columns)) {
            return false;
        }
        if (decimals == null) {
            if (other.decimals != null) {
                return false;
            }
        } else if (!decimals.equals(other.decimals)) {
            return false;
        }
        if (dimensions == null) {
            if (other.dimensions != null) {
                return false;
            }
        } else if (!dimensions.equals(other.dimensions)) {
            return false;
        }
        if (rowIdColumn == null) {
            if (other.rowIdColumn != null) {
                return false;
            }
        } else if (!rowIdColumn.equals(other.rowIdColumn)) {
            return false;
        }
        if (tableConstraintParameter == null) {
            if (other.tableConstraintParameter != null) {
                return false;
            }
        } else if (!tableConstraintParameter.equals(other.tableConstraintParameter)) {
            return false;
        }
        return true;
    }
}
