/*
 * Keeps the MetaDataCSVEntity bound of MetaDataEntityParser unchanged and declares no further
 * methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;

public interface DimensionsParser<T extends MetaDataCSVEntity> extends MetaDataEntityParser<T> {

}
