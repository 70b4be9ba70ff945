/*
 * Looks up the rules for an error code and lodges an error for the first one, with the given
 * location and message data, only when that rule belongs to the digital signature specification.
 */
package com.valrotra.parser.impl.util;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;

import java.util.HashSet;
import java.util.Set;

public class DSRuleReporterImpl {

	public static void report(String errorCode, String[] msgDataSet, int line, int column, String systemId, ErrorHamper eh) {
		Rule[] rules = RuleRegistryImpl.getInstance().getRule(errorCode, true);
		Set<Specification> specList = new HashSet<Specification>();
		specList.add(Specification.DIGITALSIGNATURE);

		if(specList.contains(rules[0].getSpecification())) {
			eh.lodgeError(rules[0], msgDataSet, line, column, systemId);
		}
	}

}
