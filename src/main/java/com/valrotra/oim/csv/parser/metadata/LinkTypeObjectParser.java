/*
 * Narrows MetaDataEntityParser to Links targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Links;

public interface LinkTypeObjectParser<T extends Links> extends MetaDataEntityParser<T> {

}
