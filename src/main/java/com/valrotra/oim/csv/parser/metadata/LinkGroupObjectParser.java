/*
 * Narrows MetaDataEntityParser to LinkTypeObject targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;

public interface LinkGroupObjectParser<T extends LinkTypeObject> extends MetaDataEntityParser<T> {

}
