/*
 * Narrows MetaDataEntityParser to DocumentInfo or its subtypes, again with no extra methods.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.DocumentInfo;

public interface FinalParser<T extends DocumentInfo> extends MetaDataEntityParser<T> { 
	
}
