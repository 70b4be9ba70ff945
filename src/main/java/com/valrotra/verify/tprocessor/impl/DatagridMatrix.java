/*
 * Stores a fixed-size grid of table cells, each made by passing a DataSet through the helper's
 * connection. Separate flags per row and per column record whether any non-empty value was put
 * there. getEmptyRowIndices and getEmptyColIndices report the unflagged indices, and normalize
 * builds a smaller copy that leaves out the given rows and columns.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetTableCell;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.Datagrid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatagridMatrix implements Datagrid {

    private final static Logger LOGGER = LogManager.getLogger(DatagridMatrix.class);
    private final WHelper whelper;
    private int rows;
    private int cols;
    /**
     * Cells that were never put stay null.
     */
    private DataSetTableCell[][] grid;
    private boolean[] rowFilled = null;
    private boolean[] colFilled = null;

    public DatagridMatrix(final WHelper whelper, final int rows, final int cols) {
        this.whelper = whelper;
        this.rows = rows;
        this.cols = cols;
        grid = new DataSetTableCell[rows][cols];
        rowFilled = new boolean[rows];
        colFilled = new boolean[cols];
    }

    @Override
    public void put(final int row, final int col, final DataSet v) {
        grid[row][col] = whelper.getConnection().getTableCellDataSet(v);
        if(!v.isEmpty()){
            // True here means the row and column hold at least one non-empty
            // value; getEmpty reports the indices still false.
            rowFilled[row] = true;
            colFilled[col] = true;
        }
    }

    /**
     * Any failure, such as a cell that was never put or an index out of range, is logged and
     * yields null.
     */
    @Override
    public char[][] get(final int row, final int col) {
        try {
            return grid[row][col].getValue();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public char[][] getFootnote(final int row, final int col) {
        try {
            return grid[row][col].getFootnote();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public int getRows() {
        return rows;
    }

    @Override
    public int getCols() {
        return cols;
    }

    @Override
    public Datagrid normalize(final Set<Integer> eligibleToRemoveX, final Set<Integer> eligibleToRemoveY) {
        DatagridMatrix newGrid = null;
        if(isEmpty())
            newGrid = this;
        else{
            Set<Integer> rowIndexes = eligibleToRemoveY;
            Set<Integer> colIndexes = eligibleToRemoveX;
            int newRowSize = rows - rowIndexes.size();
            int newColSize = cols - colIndexes.size();
            if(newRowSize < 0 || newColSize < 0)
                throw new IllegalArgumentException("rows and cols cannot be negative");
            if(newRowSize == 0 || newColSize == 0)
                newGrid = new DatagridMatrix(whelper, 0, 0);
            else{
                // Kept cells keep their relative order: with 3 rows and row 1 removed, old row 0
                // goes to 0 and old row 2 goes to 1.
                newGrid = new DatagridMatrix(whelper, newRowSize, newColSize);
                DataSetTableCell[][] tempGrid = newGrid.grid;
                int newI = 0, newJ = 0;
                for(int i = 0;i < rows;i++){
                    if(rowIndexes.contains(i)) continue;//i.e., this row will be removed.
                    for(int j = 0;j < cols;j++){
                        if(colIndexes.contains(j)) continue;//i.e., this col will be removed.
                        tempGrid[newI][newJ] = grid[i][j];
                        // The same column flag is written again for each kept row, with the same
                        // value.
                        newGrid.colFilled[newJ] = colFilled[j];
                        newJ++;
                    }//For loop for j
                    newGrid.rowFilled[newI] = rowFilled[i];
                    newI++;
                    newJ = 0;
                }//For loop for i
            }
        }//else to (isEmpty())
        return newGrid;
    }

    @Override
    public boolean isEmpty() {
        return (rows == 0 || cols == 0);
    }

    @Override
    public Set<Integer> getEmptyRowIndices() {
        return getEmpty(rowFilled);
    }

    @Override
    public Set<Integer> getEmptyColIndices() {
        return getEmpty(colFilled);
    }

    private Set<Integer> getEmpty(final boolean[] arr){
        Set<Integer> empty = new HashSet<Integer>();
        for(int i = 0;i < arr.length;i++){
            if(!arr[i]) empty.add(i);//Generate only empty rows/cols
        }
        // Returns the shared immutable empty set when nothing is empty.
        return (empty.isEmpty())?Collections.EMPTY_SET:empty;
    }
}
