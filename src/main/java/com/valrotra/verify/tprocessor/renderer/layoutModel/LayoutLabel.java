package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;

/**
 * The Interface LayoutLabel.
 */
public interface LayoutLabel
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
     * Gets the tag.
     *
     * @return the tag
     */
    String getTag();
    /**
     * Sets the tag.
     *
     * @param tag the new tag
     */
    void setTag(String tag);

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

    /**
     * Gets the language.
     *
     * @return the language
     */
    String getLanguage();
    /**
     * Sets the language.
     *
     * @param language the new language
     */
    void setLanguage(String language);
}
