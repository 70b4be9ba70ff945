package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.Feature;

/**
 * XBRL parser policy features. No XBRL parser setting is a switch, so there are no constants;
 * BushchatConfig and IparserPolicy iterate them.
 */
public enum IparserFeature implements Feature<IparserFeature> {
	;

	private final String key;
	private final boolean defaultValue;

	private IparserFeature(String key, boolean defaultValue) {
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
