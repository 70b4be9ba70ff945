package com.valrotra.verify.tprocessor.renderer.layoutModel;

import java.util.List;

/**
 * The Interface Group.
 */
public interface Group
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
     * Gets the header.
     *
     * @return the header
     */
    List<Header> getHeader();

    /**
     * Sets the header.
     *
     * @param headers the new header
     */
    void setHeader(List<Header> headers);
}
