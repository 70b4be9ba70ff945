package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;

import java.util.List;

/**
 * The interface Table model.
 */
public interface TableModel
{

    /**
     * Gets the attributes.
     *
     * @return the attributes
     */
    List<OtherAttribute> getAttributes();
    /**
     * Sets the attributes.
     *
     * @param attribute the new attributes
     */
    void setAttributes(List<OtherAttribute> attribute);

    /**
     * Sets the attributes.
     *
     * @param attribute the new attributes
     */
    void setAttributes(OtherAttribute attribute);
    /**
     * Gets the table set.
     *
     * @return the table set
     */
    List<TableSet> getTableSet();
    /**
     * Sets the table set list .
     *
     * @param set the new table set
     */
    void setTableSet(List<TableSet> set);

    /**
     * Sets the table set.
     *
     * @param set the new table set
     */
    void setTableSet(TableSet set);
}
