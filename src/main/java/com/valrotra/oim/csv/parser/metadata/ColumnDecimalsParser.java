/*
 * Narrows MetaDataEntityParser to Column targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Column;

public interface ColumnDecimalsParser<T extends Column> extends MetaDataEntityParser<T> {

}
