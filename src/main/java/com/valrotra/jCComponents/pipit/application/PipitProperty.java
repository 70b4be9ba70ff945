package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.Property;

/**
 * Pipit policy properties with their lookup keys and defaults.
 */
public enum PipitProperty implements Property<PipitProperty> {

	/**
	 * Folder of the local repository that caches remote documents.
	 */
	repository_local("www.irisbusiness.com/pipit/properties/repository_local",
			System.getProperty("user.home") + "/LIV/repository/"),
	/**
	 * Locale of the schema validation messages, as "lang" or "lang_country".
	 */
	schema_locale("www.irisbusiness.com/pipit/properties/schema_locale", "en_EN");

	private final Object defaultValue;
	private final String key;

	private PipitProperty(String key, Object defaultValue) {
		this.defaultValue = defaultValue;
		this.key = key;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
