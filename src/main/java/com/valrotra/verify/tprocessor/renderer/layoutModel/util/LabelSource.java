package com.valrotra.verify.tprocessor.renderer.layoutModel.util;

import java.util.Locale;

/**
 * The Enum LabelSource.
 */
public enum LabelSource
{
    /** The explicit. */
    EXPLICIT,
    /** The processor. */
    PROCESSOR;

    /**
     * To string.
     *
     * @return the string
     */
    public String toString()
    {
        // Written lowercase, so EXPLICIT becomes "explicit" and PROCESSOR becomes "processor".
        return name().toLowerCase(Locale.ROOT);
    }
}
