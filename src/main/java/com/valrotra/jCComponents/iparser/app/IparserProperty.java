package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.Property;

/**
 * XBRL parser policy properties. No XBRL parser setting is kept in the policy, so there are no constants;
 * BushchatConfig and IparserPolicy iterate them.
 */
public enum IparserProperty implements Property<IparserProperty> {
	;

	private final String key;
	private final Object defaultValue;

	private IparserProperty(String key, Object defaultValue) {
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
