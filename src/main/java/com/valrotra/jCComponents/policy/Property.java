/*
 * Describes a property by its string key and an untyped default value.
 */
package com.valrotra.jCComponents.policy;

public interface Property<X> {
	String getKey();
	Object getDefaultValue();
}
