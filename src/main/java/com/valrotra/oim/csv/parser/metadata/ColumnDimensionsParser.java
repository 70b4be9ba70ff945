/*
 * Restricts MetaDataEntityParser to Column or its subtypes; declares no further methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Column;

public interface ColumnDimensionsParser<T extends Column> extends MetaDataEntityParser<T> {

}
