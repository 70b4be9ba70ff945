/*
 * Value object for one prefix-to-URI binding whose equality and hash cover both fields, so sets of
 * these drop repeated declarations.
 */
package com.valrotra.jCComponents.pipit.sax;

import java.util.Objects;

/**
 * A namespace declaration met while parsing; the prefix is null for the default namespace.
 */
public class Namespace {

	private final String prefix;
	private final String uri;

	public Namespace(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Namespace)) {
			return false;
		}
		Namespace other = (Namespace) obj;
		return Objects.equals(prefix, other.prefix) && Objects.equals(uri, other.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(prefix, uri);
	}

	@Override
	public String toString() {
		// A null prefix prints as empty, so the default namespace bound to u reads "=u".
		return (prefix == null ? "" : prefix) + "=" + uri;
	}
}
