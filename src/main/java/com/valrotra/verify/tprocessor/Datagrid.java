/*
 * A grid of cells filled from data sets by row and column and read back as character arrays, with
 * a footnote per cell. normalize takes the empty row and column indices that the grid reports.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.Set;

public interface Datagrid {

	public void put(final int row, final int col, final DataSet cell);

	public char[][] get(final int row, final int col);

	public char[][] getFootnote(final int row, final int col);

	public int getRows();

	public int getCols();

	public boolean isEmpty();

	public Set<Integer> getEmptyRowIndices();

	public Set<Integer> getEmptyColIndices();

	public Datagrid normalize(final Set<Integer> emptyRowIndex, final Set<Integer> emptyColIndex);
}
