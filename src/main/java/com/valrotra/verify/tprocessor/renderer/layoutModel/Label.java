package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;

/**
 * The Interface Label.
 */
public interface Label
{
    /**
     * Gets the label.
     *
     * @return the label
     */
    String getLabel();

    /**
     * Sets the label.
     *
     * @param label the new label
     */
    void setLabel(String label);

    /**
     * Gets the source.
     *
     * @return the source
     */
    LabelSource getSource();

    /**
     * Sets the source.
     *
     * @param source the new source
     */
    void setSource(LabelSource source);
}
