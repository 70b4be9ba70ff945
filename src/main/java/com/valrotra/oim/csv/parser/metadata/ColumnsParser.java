/*
 * Narrows MetaDataEntityParser to TableTemplate targets and their subtypes, adding no methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.TableTemplate;

public interface ColumnsParser<T extends TableTemplate> extends MetaDataEntityParser<T> {

}
