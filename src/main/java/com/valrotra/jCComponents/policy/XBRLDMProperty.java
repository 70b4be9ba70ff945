package com.valrotra.jCComponents.policy;

/**
 * Data model policy properties. No model setting is kept in the policy, so there are no
 * constants; BushchatConfig and XBRLDMPolicy iterate them.
 */
public enum XBRLDMProperty implements Property<XBRLDMProperty> {
;

	private final String key;
	private final Object defaultValue;

	private XBRLDMProperty(String key, Object defaultValue) {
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
