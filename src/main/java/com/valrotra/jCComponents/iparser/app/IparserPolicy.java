package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;

/**
 * XBRL parser settings on top of AbstractPolicy. Every IparserProperty and IparserFeature that the wrapped
 * policy leaves unset gets its enum default.
 */
public class IparserPolicy extends AbstractPolicy {

	public IparserPolicy(Policy policy) {
		super(policy);
		for (IparserProperty p : IparserProperty.values()) {
			if (!isSetProperty(p)) {
				setProperty(p, p.getDefaultValue());
			}
		}
		for (IparserFeature f : IparserFeature.values()) {
			if (!isSetFeature(f)) {
				setFeature(f, f.getDefaultValue());
			}
		}
	}
}
