package com.valrotra.verify.tprocessor.renderer.layoutModel;

import java.util.List;

/**
 * The Interface Header.
 */
public interface Header
{
    /**
     * Gets the header cell.
     *
     * @return the header cell
     */
    List<HeaderCell> getHeaderCell();

    /**
     * Sets the header cell.
     *
     * @param headerCells the new header cell
     */
    void setHeaderCell(List<HeaderCell> headerCells);
    
    /**
     * Appends a child.
     *
     * @param headerCell the header cell
     */
    void append(HeaderCell headerCell);
}
