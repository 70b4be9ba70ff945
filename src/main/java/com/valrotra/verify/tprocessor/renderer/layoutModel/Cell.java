package com.valrotra.verify.tprocessor.renderer.layoutModel;

import java.net.URI;
import java.util.List;

/**
 * The Interface Cell.
 */
public interface Cell
{
    /**
     * Sets the abstract.
     *
     * @param isAbstract the new abstract
     */
    void setAbstract(boolean isAbstract);

    /**
     * Gets the abstract.
     *
     * @return the abstract
     */
    boolean isAbstract();

    /**
     * Gets the fact.
     *
     * @return the fact
     */
    List<URI> getFact();
    /**
     * Sets the fact.
     *
     * @param facts the new fact
     */
    void setFact(List<URI> facts);
    
    /**
     * Sets the fact.
     *
     * @param fact the new fact
     */
    void setFact(URI fact);
}
