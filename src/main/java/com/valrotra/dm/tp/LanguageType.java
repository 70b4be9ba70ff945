package com.valrotra.dm.tp;

/**
 * A language code of an entry point.
 */
public class LanguageType {

	private final String value;

	public LanguageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
