package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;

/**
 * Converts inline XBRL documents into XBRL instances; forms without an output location use a
 * default file beside the first input.
 */
public interface IXBRLTransformer {

	void transformToXBRL(String ixbrlLocation, Version ixbrlVersion) 
			throws Exception;
	
	void transformToXBRL(String ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) 
			throws Exception;
	
	void transformToXBRL(String[] ixbrlLocation, Version ixbrlVersion) 
			throws Exception;

	void transformToXBRL(String[] ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) 
			throws Exception;
	
}
