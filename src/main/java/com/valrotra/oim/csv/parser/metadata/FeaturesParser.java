/*
 * Restricts MetaDataEntityParser so parse receives a DocumentInfo or its subtype; nothing added.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.DocumentInfo;

public interface FeaturesParser<T extends DocumentInfo> extends MetaDataEntityParser<T> { 
	
}
