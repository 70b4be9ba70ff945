package com.valrotra.bushchat.policy;

import com.valrotra.jCComponents.policy.Feature;

/**
 * The {@code BushchatFeature} enum lists the Bushchat feature keys that bushchat.properties may
 * switch. Bushchat itself declares none; its switches are the command-line flags of
 * {@link com.valrotra.bushchat.utils.Feature} and the features of the wrapped policies.
 */
public enum BushchatFeature implements Feature<BushchatFeature> {
	;

	private final String key;
	private final boolean defaultValue;

	BushchatFeature(String key, boolean defaultValue) {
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
