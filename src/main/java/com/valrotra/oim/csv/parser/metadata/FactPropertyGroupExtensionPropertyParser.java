/*
 * Restricts MetaDataEntityParser to FactPropertyGroup or its subtypes; declares no further
 * methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;

public interface FactPropertyGroupExtensionPropertyParser<T extends FactPropertyGroup> extends MetaDataEntityParser<T> {

}
