package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.Feature;

/**
 * Inline XBRL parser policy features. No inline XBRL parser setting is a switch, so there are no constants;
 * BushchatConfig and IXBRLParserPolicy iterate them.
 */
public enum IXBRLParserFeature implements Feature<IXBRLParserFeature> {
	;

	private final String key;
	private final boolean defaultValue;

	private IXBRLParserFeature(String key, boolean defaultValue) {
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
