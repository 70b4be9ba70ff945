package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;

/**
 * Converts inline XBRL documents into XBRL instances; forms without an output location use a
 * default file beside the first input. Each returns the URIs of the XBRL instances written, one
 * per target document.
 */
public interface IXBRLTransformer {

	String[] transformToXBRL(String ixbrlLocation, Version ixbrlVersion) 
			throws Exception;
	
	String[] transformToXBRL(String ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) 
			throws Exception;
	
	String[] transformToXBRL(String[] ixbrlLocation, Version ixbrlVersion) 
			throws Exception;

	String[] transformToXBRL(String[] ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) 
			throws Exception;
	
}
