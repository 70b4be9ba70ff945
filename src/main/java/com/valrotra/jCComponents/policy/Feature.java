/*
 * Describes a boolean feature by its string key and its default value.
 */
package com.valrotra.jCComponents.policy;

public interface Feature<X> {
	String getKey();
	boolean getDefaultValue();
}
