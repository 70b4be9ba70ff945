package com.valrotra.jCComponents.xml;

import java.io.Serializable;

import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Value implementation of {@link QName}. Equality and hash code rest on namespace uri and local
 * part only; the prefix is carried along but never compared. An empty uri is the same as no uri.
 * <p>
 * {@link #toString()} gives <code>{uri}prefix:localpart</code> (the uri part left out when there is
 * none, the prefix part when there is no prefix); {@link #QNameImpl(String)} reads that form back.
 */
public class QNameImpl implements QName, Serializable {

	private static final long serialVersionUID = 3071367211367213721L;

	private String uri;
	private String localpart;
	private String prefix;

	public QNameImpl() {
	}

	/**
	 * Reads a name from text: <code>{uri}prefix:local</code>, <code>{uri}local</code>,
	 * <code>uri}local</code> (the uri with its opening brace already dropped),
	 * <code>prefix:local</code> or <code>local</code>; or the JSON form the entity stores write
	 * (<code>{"uri":...,"localpart":...,"prefix":...}</code>).
	 *
	 * @param name the text of the name
	 */
	public QNameImpl(String name) {
		if (name.startsWith("{\"")) {
			QNameImpl stored = JSON.fromJSON(name, QNameImpl.class);
			uri = stored.uri;
			localpart = stored.localpart;
			prefix = stored.prefix;
			return;
		}
		String rest = name;
		int end = name.lastIndexOf('}');
		if (end >= 0) {
			uri = name.substring(name.startsWith("{") ? 1 : 0, end);
			rest = name.substring(end + 1);
		}
		int colon = rest.indexOf(':');
		if (colon >= 0) {
			prefix = rest.substring(0, colon);
			rest = rest.substring(colon + 1);
		}
		localpart = rest;
	}

	public QNameImpl(String uri, String localpart) {
		this(uri, localpart, null);
	}

	public QNameImpl(String uri, String localpart, String prefix) {
		this.uri = uri;
		this.localpart = localpart;
		this.prefix = prefix;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public String getLocalpart() {
		return localpart;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String qname() {
		return prefix == null || prefix.isEmpty() ? localpart : prefix + ":" + localpart;
	}

	@Override
	public javax.xml.namespace.QName getJQName() {
		return new javax.xml.namespace.QName(uri == null ? "" : uri, localpart,
				prefix == null ? "" : prefix);
	}

	private String ns() {
		return uri == null ? "" : uri;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof QName))
			return false;
		QName other = (QName) obj;
		String otherUri = other.getUri() == null ? "" : other.getUri();
		return ns().equals(otherUri) && java.util.Objects.equals(localpart, other.getLocalpart());
	}

	@Override
	public int hashCode() {
		return 31 * ns().hashCode() + (localpart == null ? 0 : localpart.hashCode());
	}

	@Override
	public String toString() {
		return (uri == null || uri.isEmpty() ? "" : "{" + uri + "}") + qname();
	}
}
