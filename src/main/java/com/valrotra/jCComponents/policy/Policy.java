/*
 * Stores arbitrary property values and boolean features, and reports whether each has been set.
 */
package com.valrotra.jCComponents.policy;

public interface Policy {
	void setProperty(Property name, Object value);
	void setFeature(Feature name, boolean value);
	Object getProperty(Property name);
	boolean getFeature(Feature name);
	
	boolean isSetProperty(Property name);
	boolean isSetFeature(Feature name);
}
