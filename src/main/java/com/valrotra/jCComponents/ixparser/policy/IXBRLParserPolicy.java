package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;

/**
 * Inline XBRL parser settings on top of AbstractPolicy. Every IXBRLParserProperty and IXBRLParserFeature that the wrapped
 * policy leaves unset gets its enum default.
 */
public class IXBRLParserPolicy extends AbstractPolicy {

	public IXBRLParserPolicy(Policy policy) {
		super(policy);
		for (IXBRLParserProperty p : IXBRLParserProperty.values()) {
			if (!isSetProperty(p)) {
				setProperty(p, p.getDefaultValue());
			}
		}
		for (IXBRLParserFeature f : IXBRLParserFeature.values()) {
			if (!isSetFeature(f)) {
				setFeature(f, f.getDefaultValue());
			}
		}
	}
}
