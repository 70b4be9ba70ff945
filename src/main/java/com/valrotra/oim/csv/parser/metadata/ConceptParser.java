/*
 * Narrows MetaDataEntityParser to Dimensions targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Dimensions;

public interface ConceptParser<T extends Dimensions> extends MetaDataEntityParser<T> {

}
