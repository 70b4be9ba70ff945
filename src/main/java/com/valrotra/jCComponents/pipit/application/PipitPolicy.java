package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;

import java.util.Locale;

/**
 * Pipit settings on top of AbstractPolicy. Every PipitProperty and PipitFeature that the wrapped
 * policy leaves unset gets its enum default.
 */
public class PipitPolicy extends AbstractPolicy {

	public PipitPolicy() {
		setDefaults();
	}

	public PipitPolicy(Policy policy) {
		super(policy);
		setDefaults();
	}

	private void setDefaults() {
		for (PipitProperty p : PipitProperty.values()) {
			if (!isSetProperty(p)) {
				setProperty(p, p.getDefaultValue());
			}
		}
		for (PipitFeature f : PipitFeature.values()) {
			if (!isSetFeature(f)) {
				setFeature(f, f.getDefaultValue());
			}
		}
	}

	public String getRepositoryLocation() {
		Object o = getProperty(PipitProperty.repository_local);
		return o == null ? null : o.toString();
	}

	public boolean isValidateWithSchema() {
		return getFeature(PipitFeature.validate_with_schema);
	}

	/**
	 * Accepts "lang", "lang_country" or "lang_country_variant"; anything else gives English.
	 */
	public Locale getSchemaLocale() {
		Object o = getProperty(PipitProperty.schema_locale);
		if (o != null) {
			String[] parts = o.toString().split("_");
			if (parts.length == 1) {
				return new Locale(parts[0]);
			} else if (parts.length == 2) {
				return new Locale(parts[0], parts[1]);
			} else if (parts.length == 3) {
				return new Locale(parts[0], parts[1], parts[2]);
			}
		}
		return Locale.ENGLISH;
	}
}
