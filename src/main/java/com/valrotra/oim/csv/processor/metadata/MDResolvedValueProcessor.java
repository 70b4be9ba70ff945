package com.valrotra.oim.csv.processor.metadata;

/***
 * <p>
 *   Processing of a metadata value that is carried out once the value is resolved.
 * </p>
 */
public interface MDResolvedValueProcessor {

    /**
     * Runs only after the metadata value has been resolved.
     */
    public void process();
}
