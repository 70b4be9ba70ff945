package com.valrotra.bushchat.cache;

import com.valrotra.jCComponents.api.XBRLApi;

import java.util.Date;

/**
 * One cached DTS model with its description and the time it was cached.
 */
public class DTSCacheHolder {

	private final String description;
	private final XBRLApi xbrlApi;
	private final String timestamp;

	public DTSCacheHolder(String description, XBRLApi xbrlApi) {
		this.description = description;
		this.xbrlApi = xbrlApi;
		this.timestamp = new Date().toString();
	}

	public String getDescription() {
		return description;
	}

	public XBRLApi getXBRLApi() {
		return xbrlApi;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
