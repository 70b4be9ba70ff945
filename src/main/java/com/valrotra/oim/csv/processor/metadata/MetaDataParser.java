/*
 * Contract for a parser whose parse step can fail with URL, I/O or character-set errors, and which
 * exposes its discovered metadata set and effective namespaces.
 */
package com.valrotra.oim.csv.processor.metadata;

import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;

import java.io.IOException;
import java.net.MalformedURLException;

public interface MetaDataParser {

    public void parse() throws MalformedURLException, IOException, InvalidCharacterSetException;

    public DiscoverableMetaDataSet getDMS();

    public Namespaces getEffectiveNS();

}
