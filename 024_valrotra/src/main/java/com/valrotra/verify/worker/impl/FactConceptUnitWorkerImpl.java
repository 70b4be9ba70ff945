/*
 * Runs two unit checks on a fact. chkX114Actionable reports a numeric fact whose unitRef did not
 * resolve to a unit. chkX126Actionable checks that monetary, shares, pure and percent facts carry
 * a single measure of the expected kind, using the policy's unit registry for the currency test.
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

public class FactConceptUnitWorkerImpl implements FactConceptUnitWorker {

	@Override
	public void chkX114Actionable(Fact fact, Concept concept, Unit unit, Rule rules[], ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		String itemType = concept.getBaseType();
		if (Constants.NUMERIC_ITEM_TYPES.contains(itemType)) {
			// A null unit alone is not enough; the fact must have a unitRef that failed to
			// resolve.
			if (unit == null && fact.getUnitRef() != null) {
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
						fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
			}
		}
	}

	@Override
	public void chkX126Actionable(Fact fact, Concept concept, Unit unit, Rule rules[], ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		String itemType = concept.getBaseType();

		try {
			// The registry is fetched before the null-unit test, so a lookup failure ends the
			// check even when no unit exists.
			UnitRegistry ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());
			if (unit != null) {
				if ("monetaryItemType".equals(itemType)) {
					// A monetary unit needs exactly one measure; a missing list or several
					// measures are reported directly with extra argument 1, the same value used
					// when the currency test fails.
					if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
						// The registry decides, against the xbrli monetaryItemType name, whether
						// the single measure is an accepted ISO 4217 currency.
						boolean isValid = ur.isValidWithISO4217(unit,
								new QNameImpl("http://www.xbrl.org/2003/instance", itemType, null));
						if (!isValid) {
							errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
									fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
									fact.getLineNumber(), fact.getColNumber(),
									scoreBook.getSystemId(fact.getGroupIdentifier()), 1);
						}
					} else {
						errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
								fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
								fact.getLineNumber(), fact.getColNumber(),
								scoreBook.getSystemId(fact.getGroupIdentifier()), 1);
					}
				} else if ("sharesItemType".equals(itemType)) {
					if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
						// The only allowed measure is shares in the XBRL 2003 instance namespace,
						// matched on both URI and local part; failures pass 2 as the extra
						// argument.
						if (!("http://www.xbrl.org/2003/instance".equals(unit.getMeasure().get(0).getUri())
								&& "shares".equals(unit.getMeasure().get(0).getLocalpart()))) {
							errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
									fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
									fact.getLineNumber(), fact.getColNumber(),
									scoreBook.getSystemId(fact.getGroupIdentifier()), 2);
						}
					} else {
						errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
								fact.getContextRef(), fact.getUnitRef(), fact.getDecimals(), fact.getPrecision() },
								fact.getLineNumber(), fact.getColNumber(),
								scoreBook.getSystemId(fact.getGroupIdentifier()), 2);
					}
				} else {
					// For pure and percent, only a single-measure unit is inspected; a unit with
					// several measures or none passes without an error.
					if ("pureItemType".equals(itemType) || "percentItemType".equals(itemType)) {
						if (unit.getMeasure() != null && unit.getMeasure().size() == 1) {
							QName uQName = unit.getMeasure().get(0);
							String measure = uQName.getLocalpart();
							// Only the local part is compared, ignoring case and namespace, so
							// pure or shares from any namespace is accepted.
							if (!("pure".equalsIgnoreCase(measure) || "shares".equalsIgnoreCase(measure))) {
								// Unlike the other two cases, this one reports the measure's
								// qualified name, the fact name and the item type, with extra
								// argument 3.
								errorHamper.lodgeError(rules[0],
										new String[] { unit.getMeasure().get(0).getJQName().toString(),
												fact.getLocalName(), itemType },
										fact.getLineNumber(), fact.getColNumber(),
										scoreBook.getSystemId(fact.getGroupIdentifier()), 3);
							}
						}
					}
				}
			}

		} catch (NoSuchPropertyException | URISyntaxException ex) {
			// A registry failure is only printed; no error is lodged, so the fact passes.
			ex.printStackTrace();
		}

	}

}
