package com.valrotra.jCComponents.xbrldm.formula;

/**
 * formula:entityIdentifier rule; scheme and value are XPath expressions held as text.
 */
public interface EntityIdentifierAspect extends GenericAspect {

	String getScheme();

	void setScheme(String scheme);

	String getValue();

	void setValue(String value);
}
