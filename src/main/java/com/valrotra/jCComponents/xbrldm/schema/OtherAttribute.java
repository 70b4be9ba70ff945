package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

/**
 * An attribute of an element that the model has no property for (e.g. a custom attribute on an
 * arc or a resource), kept with its name, type and value.
 */
public interface OtherAttribute extends XBRLEntityStore {

	String getLocalPart();

	void setLocalPart(String localPart);

	/**
	 * The attribute's local name, the same as its local part.
	 */
	String getLocalName();

	String getNamespaceURI();

	void setNamespaceURI(String namespaceURI);

	String getPrefix();

	void setPrefix(String prefix);

	String getType();

	void setType(String type);

	String getValue();

	void setValue(String value);
}
