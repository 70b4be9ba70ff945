/*
 * Narrows MetaDataEntityParser to MetaData targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaData;

public interface DecimalsParser<T extends MetaData> extends MetaDataEntityParser<T> {

}
