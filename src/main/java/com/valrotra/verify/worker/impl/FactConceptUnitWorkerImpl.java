/*
 * Checks that a fact's unit fits its concept's base item type. chkX114Actionable reports a numeric
 * fact that names a unitRef but whose Unit came in null. chkX126Actionable chooses a test by base
 * type. Monetary units go to the policy's unit registry for an ISO 4217 check, shares units must
 * be xbrli:shares, and pure or percent facts must use a measure named pure or shares. Each case
 * lodges with its own trailing code: 1, 2 or 3.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.UnitRegistry;
import com.valrotra.verify.worker.FactConceptUnitWorker;

import java.net.URISyntaxException;

/**
 * Implementation For Fact, Element and Unit Elements Rule Based Scenarios
 */
public class FactConceptUnitWorkerImpl implements FactConceptUnitWorker {

	/**
	 * Checks X114
	 */

	@Override
	public void chkX114Actionable(Fact fact, Concept concept, Unit unit, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		String itemType = concept.getBaseType();
		// unit is null while the fact names a unitRef, so the reference resolved to no unit. A
		// non-numeric fact, or one without a unitRef, is not checked.
		if (Constants.NUMERIC_ITEM_TYPES.contains(itemType) && (unit == null && fact.getUnitRef() != null)) {
			errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
					fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
		}

	}

	/**
	 * Checks X126
	 */

	@Override
	public void chkX126Actionable(Fact fact, Concept concept, Unit unit, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		String itemType = concept.getBaseType();

		try {
			// The registry is fetched before the null-unit test, so its exceptions can occur even
			// for a fact without a unit.
			UnitRegistry ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());
			if (unit != null) {

				if ("monetaryItemType".equals(itemType)) {
					// Zero or several measures, or a null list, fail at once. Exactly one measure
					// goes to the registry together with the xbrli:monetaryItemType QName.
					if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
						if (!ur.isValidWithISO4217(unit,
								new QNameImpl("http://www.xbrl.org/2003/instance", itemType, null))) {
							errorHamper.lodgeError(rules[0],
									new String[] { fact.getLocalName(), fact.getReportValue(), fact.getContextRef(),
											fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
									fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);

						}
					} else {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), fact.getReportValue(), fact.getContextRef(),
										fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
								fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
					}
				} else if ("sharesItemType".equals(itemType)) {
					if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
						// Both the namespace and the local part must match, so a single measure
						// named shares in another namespace is still lodged.
						if (!"http://www.xbrl.org/2003/instance".equals(unit.getMeasure().get(0).getUri())
								|| !"shares".equals(unit.getMeasure().get(0).getLocalpart())) {
							errorHamper.lodgeError(rules[0],
									new String[] { fact.getLocalName(), fact.getReportValue(), fact.getContextRef(),
											fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
									fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);

						}
					} else {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), fact.getReportValue(), fact.getContextRef(),
										fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
								fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
					}
				} else if ("pureItemType".equals(itemType) || "percentItemType".equals(itemType)) {
					// Unlike the branches above, zero or several measures pass here without an
					// error.
					if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
						String localPart = unit.getMeasure().get(0).getLocalpart();
						// Only the local part is compared, ignoring case and namespace, so a
						// measure named PURE or Shares in any namespace passes.
						if (!"pure".equalsIgnoreCase(localPart) && !"shares".equalsIgnoreCase(localPart)) {
							// The first argument here is the offending measure's QName, an order
							// that differs from the other branches.
							errorHamper.lodgeError(rules[0],
									new String[] { unit.getMeasure().get(0).getJQName().toString(),
											fact.getReportValue(), itemType, fact.getLocalName(), fact.getContextRef(),
											fact.getDecimals(), fact.getPrecision() },
									fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 3);

						}
					}
				}

			}
		} catch (NoSuchPropertyException | URISyntaxException ose) {
			// Either exception only prints its stack trace and lodges no error, so the fact passes
			// unchecked.
			ose.printStackTrace();
		}

	}

}
