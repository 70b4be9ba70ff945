package com.valrotra.jCComponents.xbrldm;

/**
 * How a {@link QNameModel} gives its name: a qname element or a qnameExpression element.
 */
public enum QnameEnum {
	QNAME, QNAMEEXPRESSION
}
