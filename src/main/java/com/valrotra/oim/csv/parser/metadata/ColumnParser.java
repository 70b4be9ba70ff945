/*
 * Narrows MetaDataEntityParser to Columns targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Columns;

public interface ColumnParser<T extends Columns> extends MetaDataEntityParser<T> {

}
