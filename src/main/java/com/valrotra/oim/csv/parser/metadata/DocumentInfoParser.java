/*
 * Keeps MetaDataEntityParser's MetaDataCSVEntity bound as is and adds no members of its own.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;

public interface DocumentInfoParser<T extends MetaDataCSVEntity> extends MetaDataEntityParser<T> {

}
