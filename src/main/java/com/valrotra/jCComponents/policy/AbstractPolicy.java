/*
 * Keeps a policy's property values and boolean feature flags in two hash maps keyed by the
 * Property and Feature objects. Setters overwrite earlier entries, the isSet methods test only
 * whether a key is present, and the getters return what was stored without consulting any default
 * value.
 */
package com.valrotra.jCComponents.policy;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPolicy implements Policy {
	public AbstractPolicy() {
		this.property = new HashMap<Property, Object>(3);
		this.feature = new HashMap<Feature, Boolean>(3);
	}

	/**
	 * Copies both maps, so later puts on either policy leave the other unchanged, though the
	 * stored values themselves are shared. Any Policy not extending AbstractPolicy is rejected.
	 */
	public AbstractPolicy(Policy policy) {
		if (policy instanceof AbstractPolicy) {
			AbstractPolicy convertedPolicy = (AbstractPolicy) policy;
			this.property = new HashMap<Property, Object>(convertedPolicy.property);
			this.feature = new HashMap<Feature, Boolean>(convertedPolicy.feature);
		} else
			throw new IllegalArgumentException("Invalid policy");
	}
	
	@Override
	public void setProperty(Property property, Object value) {
		this.property.put(property, value);
	}

	@Override
	public Object getProperty(Property property) {
		return this.property.get(property);
	}

	@Override
	public boolean isSetProperty(Property property) {
		return this.property.containsKey(property);
	}

	@Override
	public void setFeature(Feature feature, boolean value) {
		this.feature.put(feature, value);
	}

	@Override
	public boolean isSetFeature(Feature feature) {
		return this.feature.containsKey(feature);
	}

	/**
	 * Call isSetFeature first: for an unset feature the map returns null, and unboxing it throws
	 * NullPointerException.
	 */
	@Override
	public boolean getFeature(Feature feature) {
		return this.feature.get(feature);
	}
	
	private Map<Property, Object> property;
	private Map<Feature, Boolean> feature;
}
