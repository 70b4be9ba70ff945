package com.valrotra.jCComponents.policy;

/**
 * Data model policy features. No model setting is kept in the policy, so there are no
 * constants; BushchatConfig and XBRLDMPolicy iterate them.
 */
public enum XBRLDMFeature implements Feature<XBRLDMFeature> {
;

	private final String key;
	private final boolean defaultValue;

	private XBRLDMFeature(String key, boolean defaultValue) {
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
