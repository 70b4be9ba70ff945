package com.valrotra.jCComponents.pipit.sax;

/**
 * A prefixed value such as "xbrli:item" split into the namespace its prefix is bound to and the
 * local value.
 */
public class ValueNamespaceGroup {

	private final String namespaceURI;
	private final String value;

	public ValueNamespaceGroup(String namespaceURI, String value) {
		this.namespaceURI = namespaceURI;
		this.value = value;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getValue() {
		return value;
	}
}
