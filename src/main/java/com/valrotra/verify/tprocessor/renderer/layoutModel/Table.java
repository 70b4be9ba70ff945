package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;

import java.util.List;

/**
 * The interface Table.
 */
public interface Table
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
     * Gets the headers.
     *
     * @return the headers
     */
    List<Headers> getHeaders();
    /**
     * Sets the headers.
     *
     * @param headers the new headers
     */
    void setHeaders(List<Headers> headers);

    /**
     * Sets the headers.
     *
     * @param headers the new headers
     */
    void setHeaders(Headers headers);

    /**
     * Gets the cells.
     *
     * @return the cells
     */
    Cells getCells();

    /**
     * Sets the cells.
     *
     * @param cells the new cells
     */
    void setCells(Cells cells);
}
