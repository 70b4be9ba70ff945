package com.valrotra.oim.jsonToXml.entitiyTransformers;

/**
 * Interface to write an XBRL entity to XML 
 */
public interface Transformer {
	/**
	 * Returns one XML element as a string fragment; callers join the fragments in order.
	 */
	public String toXML();
}
