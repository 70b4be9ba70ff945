package com.valrotra.bushchat.cache;

/**
 * Gives the one DTS cache that the runs of this program share.
 */
public final class DTSCacheFactory {

	private static final DTSCache INSTANCE = new DTSMemCache();

	private DTSCacheFactory() {
	}

	public static DTSCache getInstance() {
		return INSTANCE;
	}
}
