/*
 * Narrows MetaDataEntityParser to DocumentInfo targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.DocumentInfo;

public interface BaseURLParser<T extends DocumentInfo> extends MetaDataEntityParser<T> {

}
