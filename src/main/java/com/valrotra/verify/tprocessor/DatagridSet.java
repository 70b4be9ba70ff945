/*
 * Gives access to a group of Datagrid instances as one collection.
 */
package com.valrotra.verify.tprocessor;

import java.util.Collection;

public interface DatagridSet {
	public Collection<Datagrid> getGrids();
}
