/*
 * Root contract for the metadata parsers: parse receives an entity of type T and returns nothing.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;

public interface MetaDataEntityParser<T extends MetaDataCSVEntity> {
	
	public void parse( T t );

}
