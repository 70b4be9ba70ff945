/*
 * Narrows MetaDataEntityParser to DocumentInfo or its subtypes, with no extra methods declared.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.DocumentInfo;

public interface ExtendsParser<T extends DocumentInfo> extends MetaDataEntityParser<T> { 
	
}
