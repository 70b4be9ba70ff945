package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * The two boolean filters; the names equal their element names.
 */
public enum BooleanFilterEnum {
	andFilter, orFilter
}
