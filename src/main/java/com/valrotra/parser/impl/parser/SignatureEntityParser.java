package com.valrotra.parser.impl.parser;

/**
 * Interface for parsing signature entities
 */
public interface SignatureEntityParser<T extends SignatureEntity> {

	/**
	 * Parses the given signature entity
	 * 
	 * @param signatureEntity
	 */
	void parse(T signatureEntity);

}
