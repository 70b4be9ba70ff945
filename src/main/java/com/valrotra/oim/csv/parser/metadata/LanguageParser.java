/*
 * Restricts MetaDataEntityParser to Dimensions or its subtypes; declares no further methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Dimensions;

public interface LanguageParser<T extends Dimensions> extends MetaDataEntityParser<T> {

}
