package com.valrotra.jCComponents.policy;

/**
 * API policy properties with their lookup keys and defaults; the numbers are strings that
 * APIPolicy parses.
 */
public enum APIProperty implements Property<APIProperty> {

	/**
	 * Facts fetched from the instance stores per batch.
	 */
	fact_batch_size("www.irisbusiness.com/api/properties/fact_batch_size", "1000"),
	/**
	 * Contexts fetched from the instance stores per batch.
	 */
	context_batch_size("www.irisbusiness.com/api/properties/context_batch_size", "1000");

	private final String key;
	private final Object defaultValue;

	private APIProperty(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
