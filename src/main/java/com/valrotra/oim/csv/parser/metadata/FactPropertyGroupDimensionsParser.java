/*
 * Restricts MetaDataEntityParser so parse receives a FactPropertyGroup or its subtype; nothing
 * added.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;

public interface FactPropertyGroupDimensionsParser<T extends FactPropertyGroup> extends MetaDataEntityParser<T> {

}
