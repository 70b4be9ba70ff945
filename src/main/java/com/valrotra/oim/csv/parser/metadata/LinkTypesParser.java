/*
 * Restricts MetaDataEntityParser to DocumentInfo or its subtypes; declares no further methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.DocumentInfo;

public interface LinkTypesParser<T extends DocumentInfo> extends MetaDataEntityParser<T> {

}
