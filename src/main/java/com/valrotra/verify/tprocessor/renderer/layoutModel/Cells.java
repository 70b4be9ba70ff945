package com.valrotra.verify.tprocessor.renderer.layoutModel;

import java.util.List;

/**
 * The Interface Cells.
 */
public interface Cells
{
    /**
     * Gets the axis.
     *
     * @return the axis
     */
    String getAxis();

    /**
     * Sets the axis.
     *
     * @param axis the new axis
     */
    void setAxis(String axis);

    /**
     * Gets the axis cells.
     *
     * @return the axis cells
     */
    List<Cells> getAxisCells();

    /**
     * Sets the axis cells.
     *
     * @param axisCells the new axis cells
     */
    void setAxisCells(List<Cells> axisCells);

    /**
     * Gets the cell.
     *
     * @return the cell
     */
    List<Cell> getCell();

    /**
     * Sets the cell.
     *
     * @param cells the new cell
     */
    void setCell(List<Cell> cells);
}
