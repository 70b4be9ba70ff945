/*
 * Narrows MetaDataEntityParser to ReferenceKey targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.ReferenceKey;

public interface KeyIdentifierParser<T extends ReferenceKey> extends MetaDataEntityParser<T> {

}
