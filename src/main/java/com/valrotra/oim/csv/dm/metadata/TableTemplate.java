package com.valrotra.oim.csv.dm.metadata;

/**
 * Table template with row id column, decimals, columns, dimensions, constraints and keys.
 */
public interface TableTemplate extends MetaDataCSVEntity {

	
	/**
	 * returns the row id column object
	 * @return RowIdColumn
	 */
	public RowIdColumn getRowIdColumn();
	
	/**
	 * sets the row id column object
	 * @param rowIdColumn RowIdColumn
	 */
	public void setRowIdColumn(RowIdColumn rowIdColumn);
	
	/**
	 * Returns the template level decimals.
	 */
	public Decimals getDecimals();
	
	public void setDecimals(Decimals decimals);
	
	/**
	 * Returns the template's columns.
	 */
	public Columns getColumns();
	
	public void setColumns(Columns columns);
	
	/**
	 * Returns the template level dimensions.
	 */
	public Dimensions getDimensions();
	
	public void setDimensions(Dimensions dimension);
	
	/**
	 * Returns the value constraints for parameters.
	 */
	public TableConstraintParameter getTableConstraintParameter();
	
	public void setTableConstraintParameter(TableConstraintParameter tableConstraintParameter);
	
	/**
	 * Returns the template's key constraints.
	 */
	public TableConstraintKeys getTableConstraintKeys();
	
	public void setTableConstraintKeys(TableConstraintKeys tableConstraintKeys);
}
