/*
 * Checks that an essence fact, taken as the first list entry, agrees with each alias fact after
 * it. A unit mismatch that the scorebook does not treat as equal, or a value mismatch from
 * compareValue, lodges the rule's error at the essence's location. The error carries both facts'
 * name, value, context, unit, decimals and precision.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.EssenceAliasWorker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class EssenceAliasWorkerImpl implements EssenceAliasWorker {

	@Override
	public void chkX80Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc> arcGraph, NVerticeConcept verticeConcept,
			List<Fact> factList, Rule[] rule, ScoreBook scorebook, ErrorHamper errorHamper) {
		
		// Starts at 1 because index 0 is the essence, so a list of zero or one fact lodges
		// nothing.
		for(int i = 1; i < factList.size(); ++i) {

			// The unit check runs only when the essence has a unit; a null alias unit then counts
			// as different.
			if (factList.get(0).getUnitRef() != null && !factList.get(0).getUnitRef().equals(factList.get(i).getUnitRef()) &&
					!scorebook.isSequalUnit(factList.get(0).getGroupIdentifier(), factList.get(0).getUnitRef(), factList.get(i).getUnitRef())) {
				errorHamper.lodgeError(rule[0],
						new String[] { factList.get(0).getLocalName(), factList.get(0).getReportValue(),
								factList.get(0).getContextRef(), factList.get(0).getUnitRef(),
								factList.get(0).getDecimals(), factList.get(0).getPrecision(),
								factList.get(i).getLocalName(), factList.get(i).getReportValue(),
								factList.get(i).getContextRef(), factList.get(i).getUnitRef(),
								factList.get(i).getDecimals(), factList.get(i).getPrecision() },
						factList.get(0).getLineNumber(), factList.get(0).getColNumber(),
						scorebook.getSystemId(factList.get(0)));

			} else if (!compareValue(factList.get(0), factList.get(i))) {

				errorHamper.lodgeError(rule[0],
						new String[] { factList.get(0).getLocalName(), factList.get(0).getReportValue(),
								factList.get(0).getContextRef(), factList.get(0).getUnitRef(),
								factList.get(0).getDecimals(), factList.get(0).getPrecision(),
								factList.get(i).getLocalName(), factList.get(i).getReportValue(),
								factList.get(i).getContextRef(), factList.get(i).getUnitRef(),
								factList.get(i).getDecimals(), factList.get(i).getPrecision() },

						factList.get(0).getLineNumber(), factList.get(0).getColNumber(),
						scorebook.getSystemId(factList.get(0)));
			}
		}
	}

	/**
	 * Returns true when the values agree. The numeric comparison is used only when the essence has
	 * a unit and either decimals or precision; otherwise the raw reported strings must be equal.
	 */
	private boolean compareValue(Fact essence, Fact alias) {

		BigDecimal localBigaDecimal = null;
		
		if (essence.getUnitRef() != null && (essence.getDecimals() != null || essence.getPrecision() != null)) {
			BigDecimal reportValue = new BigDecimal(essence.getReportValue());

			String decimals = essence.getDecimals();

			if (decimals != null && !"INF".equals(decimals) && Integer.parseInt(decimals) >= 0) {

				// Both signs round the same way. For example, 12.345 with decimals 2 becomes 12.34
				// under HALF_EVEN, and 1250 with decimals -2 becomes 1.2E+3.
				reportValue = reportValue.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);

			} else if (decimals != null && !"INF".equals(decimals) && Integer.parseInt(decimals) < 0) {

				reportValue = reportValue.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
			}

			decimals = alias.getDecimals();

			// The decimals variable now holds the alias's decimals. When that is null or INF, the
			// alias value is taken unrounded, and an empty alias value leaves the result null, so
			// the comparison fails.
			if (decimals != null && !"INF".equals(decimals)) {

				if (!"INF".equals(decimals) && Integer.parseInt(decimals) >= 0) {

					BigDecimal temp = new BigDecimal(alias.getReportValue().toString());
					localBigaDecimal = temp.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);

				} else if (!"INF".equals(decimals) && Integer.parseInt(decimals) < 0) {

					BigDecimal temp = new BigDecimal(alias.getReportValue().toString());
					localBigaDecimal = temp.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);

				}

			} else {
					if (!alias.getReportValue().isEmpty()) { 
						
						localBigaDecimal = new BigDecimal(alias.getReportValue().toString()); 
					}
				}
	
			// bring the alias value to the essence's precision before comparing
			if (decimals != null && !"INF".equals(decimals)
					&& essence.getDecimals() != null && !"INF".equals(essence.getDecimals())) {
				// Example: essence 12.345 (decimals 2) and alias 12.3 (decimals 1) give 12.34
				// against 12.30 here, so they differ.
				localBigaDecimal = localBigaDecimal.setScale(Integer.parseInt(essence.getDecimals()), RoundingMode.HALF_EVEN);
			}

			// compareTo ignores scale, so 1.2E+3 and 1200 count as equal.
			if (localBigaDecimal != null && reportValue.compareTo(localBigaDecimal) == 0) {
				return true;
			}
			
			return false;

		} else {
			return essence.getReportValue().equals(alias.getReportValue());
		}
	}
}
