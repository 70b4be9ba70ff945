/*
 * Looks up the rule for an error code in the RuleRegistryImpl singleton and lodges it with the
 * given error handler, along with message data and location. This happens only when that rule
 * belongs to XBRL-CSV, XBRL-JSON or calculation.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;

import java.util.HashSet;
import java.util.Set;

public class XBRLCSVRuleReporterImpl {


	public static void report(String version, String errorCode, int subErrorCode, String[] msgDataSet, int line, int column, String systemId, ErrorHamper eh) {
		Rule[] rules = RuleRegistryImpl.getInstance().getRule(errorCode,true);
		Set<Specification> specList = new HashSet<Specification>();
		specList.add(Specification.XBRLCSV);
		specList.add(Specification.XBRLJSON);
		specList.add(Specification.CALCULATION);
		// Only the first rule in the returned array is checked and lodged.
		if(specList.contains(rules[0].getSpecification())) {
			eh.lodgeError(rules[0], msgDataSet, line, column, systemId,subErrorCode);
		}
	    
	}
}
