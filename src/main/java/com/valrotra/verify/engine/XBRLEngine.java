package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.XBRLApi;

/**
 * Veery Engine working on an XBRLApi
 */
public class XBRLEngine extends VEngine {

	/**
	 * XBRLApi class
	 */
	private XBRLApi xbrlApi = null;

	/**
	 * get the xbrl api on which this engine is going to validate
	 * 
	 * @return xbrl api
	 */
	@Override
	public XBRLApi getApi() {
		return xbrlApi;
	}

	/**
	 * Set the xbrl api to be validated by this engine
	 * 
	 * @param xbrlApi API instance
	 */
	@Override
	public <X extends API> void setApi(final X xbrlApi) {
		// An API that is not an XBRLApi causes a ClassCastException here rather than when it is
		// later used.
		this.xbrlApi = (XBRLApi) xbrlApi;
	}

}
