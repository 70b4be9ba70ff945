package com.valrotra.dm.catlog;

/**
 * A rewriteURI entry of a catalog: locations starting with uriStartString are read from
 * rewritePrefix followed by the rest of the location.
 */
public class ReWriteUri {

	private final String uriStartString;
	private final String rewritePrefix;

	public ReWriteUri(String uriStartString, String rewritePrefix) {
		this.uriStartString = uriStartString;
		this.rewritePrefix = rewritePrefix;
	}

	public String getUriStartString() {
		return uriStartString;
	}

	public String getRewritePrefix() {
		return rewritePrefix;
	}
}
