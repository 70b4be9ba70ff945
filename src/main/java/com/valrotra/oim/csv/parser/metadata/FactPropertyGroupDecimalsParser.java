/*
 * Narrows MetaDataEntityParser to FactPropertyGroup targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;

public interface FactPropertyGroupDecimalsParser<T extends FactPropertyGroup> extends MetaDataEntityParser<T> {

}
