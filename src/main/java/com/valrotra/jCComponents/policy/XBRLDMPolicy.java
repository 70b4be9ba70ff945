package com.valrotra.jCComponents.policy;

/**
 * The data model settings of the process, installed once the application policy is read. Every
 * XBRLDMProperty and XBRLDMFeature the installed policy leaves unset gets its enum default.
 */
public class XBRLDMPolicy extends AbstractPolicy {

	private static XBRLDMPolicy policy = new XBRLDMPolicy();

	private XBRLDMPolicy() {
		setDefaults();
	}

	private XBRLDMPolicy(Policy policy) {
		super(policy);
		setDefaults();
	}

	private void setDefaults() {
		for (XBRLDMProperty p : XBRLDMProperty.values()) {
			if (!isSetProperty(p)) {
				setProperty(p, p.getDefaultValue());
			}
		}
		for (XBRLDMFeature f : XBRLDMFeature.values()) {
			if (!isSetFeature(f)) {
				setFeature(f, f.getDefaultValue());
			}
		}
	}

	/**
	 * Replaces the settings of the process with a copy of the given policy.
	 */
	public static synchronized void setPolicy(Policy p) {
		policy = new XBRLDMPolicy(p);
	}
}
