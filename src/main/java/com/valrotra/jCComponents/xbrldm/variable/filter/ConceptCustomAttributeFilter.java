package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * ConceptCustomAttribute: keeps the facts whose concept carries the attribute; with a value (an
 * XPath expression) the attribute must also equal it.
 */
public interface ConceptCustomAttributeFilter extends AbstractFilter, DependancyContainer {

	void setAttribute(QNameModel attribute);

	QNameModel getAttribute();

	void setValue(String value);

	String getValue();
}
