package com.valrotra.verify.tprocessor.renderer.layoutModel;

import java.util.List;

/**
 * The Interface TableSet.
 */
public interface TableSet
{
    /**
     * Gets the label.
     *
     * @return the label
     */
    List<LayoutLabel> getLabel();

    /**
     * Sets the label.
     *
     * @param labels the new label
     */
    void setLabel(List<LayoutLabel> labels);

    /**
     * Sets the label.
     *
     * @param label the new label
     */
    void setLabel(LayoutLabel label);

    /**
     * Gets the table.
     *
     * @return the table
     */
    List<Table> getTable();

    /**
     * Sets the table.
     *
     * @param tables the new table
     */
    void setTable(List<Table> tables);

    /**
     * Sets the table.
     *
     * @param table the new table
     */
    void setTable(Table table);
}
