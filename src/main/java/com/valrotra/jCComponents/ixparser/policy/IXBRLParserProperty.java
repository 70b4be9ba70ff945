package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.Property;

/**
 * Inline XBRL parser policy properties. No inline XBRL parser setting is kept in the policy, so there are no constants;
 * BushchatConfig and IXBRLParserPolicy iterate them.
 */
public enum IXBRLParserProperty implements Property<IXBRLParserProperty> {
	;

	private final String key;
	private final Object defaultValue;

	private IXBRLParserProperty(String key, Object defaultValue) {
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
