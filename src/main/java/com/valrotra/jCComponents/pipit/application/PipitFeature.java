package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.Feature;

/**
 * Pipit policy features with their lookup keys and defaults.
 */
public enum PipitFeature implements Feature<PipitFeature> {

	/**
	 * Validates instances and linkbases against the schemas of the DTS while they are driven.
	 */
	validate_with_schema("www.irisbusiness.com/pipit/features/validate_with_schema", true);

	private final boolean defaultValue;
	private final String key;

	private PipitFeature(String key, boolean defaultValue) {
		this.defaultValue = defaultValue;
		this.key = key;
	}

	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
