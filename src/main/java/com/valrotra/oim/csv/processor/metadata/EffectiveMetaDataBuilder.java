/*
 * Contract that builds effective metadata and later returns it through a getter.
 */
package com.valrotra.oim.csv.processor.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaData;

public interface EffectiveMetaDataBuilder {

    public MetaData build();
    public MetaData getEffectiveMetaData();
}
