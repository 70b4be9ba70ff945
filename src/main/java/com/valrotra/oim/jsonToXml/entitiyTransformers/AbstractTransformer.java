/*
 * Shared base for transformers; it holds the prefix map that each subclass shown inverts to find
 * namespace prefixes.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import java.util.Map;

public abstract class AbstractTransformer implements Transformer{

	protected final Map<String,String> prefixMap;
	
	public AbstractTransformer(Map<String,String> prefixMap) {		
		
		this.prefixMap = prefixMap;		
	}
}
