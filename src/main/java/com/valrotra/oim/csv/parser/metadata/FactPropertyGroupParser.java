/*
 * Narrows MetaDataEntityParser to PropertyGroups targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.PropertyGroups;

public interface FactPropertyGroupParser<T extends PropertyGroups> extends MetaDataEntityParser<T> {

}
