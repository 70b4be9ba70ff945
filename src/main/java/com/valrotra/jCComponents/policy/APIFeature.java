package com.valrotra.jCComponents.policy;

/**
 * API policy features. No API setting is a switch, so there are no constants; BushchatConfig
 * and APIPolicy iterate them.
 */
public enum APIFeature implements Feature<APIFeature> {
;

	private final String key;
	private final boolean defaultValue;

	private APIFeature(String key, boolean defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}
}
