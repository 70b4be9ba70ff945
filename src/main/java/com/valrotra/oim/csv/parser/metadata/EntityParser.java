/*
 * Restricts MetaDataEntityParser so parse receives a Dimensions or its subtype; nothing added.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Dimensions;

public interface EntityParser<T extends Dimensions> extends MetaDataEntityParser<T> { 

}
