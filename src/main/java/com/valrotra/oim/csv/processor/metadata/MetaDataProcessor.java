/*
 * Contract for a processor whose process step can fail with URL, I/O or character-set errors, and
 * which offers the effective metadata, the discoverable metadata set and the effective namespaces
 * through getters.
 */
package com.valrotra.oim.csv.processor.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;

import java.io.IOException;
import java.net.MalformedURLException;

public interface MetaDataProcessor {
    public void process() throws MalformedURLException, IOException, InvalidCharacterSetException;

    public MetaData getEffectiveMetaData();

    public DiscoverableMetaDataSet getDiscoverableMetaDataSet();

    public Namespaces getEffectiveNameSpace();

}
