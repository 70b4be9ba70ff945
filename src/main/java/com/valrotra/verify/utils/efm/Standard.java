package com.valrotra.verify.utils.efm;

import java.net.URI;

/**
 * One standard taxonomy file of the EFM standard list (a Loc entry). Of its family, version,
 * href, file type, namespace, preferred prefix and document id, the registry reads the href,
 * namespace and prefix.
 */
public class Standard {

	private final String href;
	private final URI namespace;
	private final String preferredPrefix;

	public Standard(String family, String version, String href, String fileType, URI namespace, String preferredPrefix,
			String documentId, String documentIdType) {
		this.href = href;
		this.namespace = namespace;
		this.preferredPrefix = preferredPrefix;
	}

	public String getHref() {
		return href;
	}

	public URI getNamespace() {
		return namespace;
	}

	public String getPreferredPrefix() {
		return preferredPrefix;
	}
}
