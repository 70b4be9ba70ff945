package com.valrotra.jCComponents.xml;

import java.io.Serializable;
import java.util.Objects;

/**
 * A namespace declaration: a prefix bound to a namespace uri.
 */
public class Namespace implements Serializable {

	private static final long serialVersionUID = -2454180262385745409L;

	private final String prefix;
	private final String uri;

	/**
	 * A namespace not known yet: no prefix, no uri.
	 */
	public Namespace() {
		this(null, null);
	}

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
		if (!(obj instanceof Namespace))
			return false;
		Namespace other = (Namespace) obj;
		return Objects.equals(prefix, other.prefix) && Objects.equals(uri, other.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(prefix, uri);
	}

	@Override
	public String toString() {
		return prefix + "=" + uri;
	}
}
