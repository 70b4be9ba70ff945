/*
 * Checks that nonFraction elements nested directly inside a nonFraction in the 2013 inline XBRL
 * namespace agree with it on unitRef, scale and format. Each nested nonFraction in the content
 * list is compared attribute by attribute, and every mismatch lodges its own error, so one nested
 * element can yield up to three. Children of other types, and parents in other namespaces, are
 * skipped.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonFractionContentListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class NonFractionContentListWorkerImpl implements NonFractionContentListWorker {
	@Override
	public void chkIX24Actionable(NonFraction nonFraction,List<IXBRLEntity> content, Rule[] rule, ScoreBook scorebook,ErrorHamper errorhamper) {
		
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(nonFraction.getLocalNamespace())) {
			for (IXBRLEntity ixbrlEntity : content) {
				if (ixbrlEntity instanceof NonFraction) {
					NonFraction nestedNonFraction = (NonFraction) ixbrlEntity;
					// A parent without a unitRef allows only nested elements without one.
					// Otherwise the values must be equal, and a null nested value fails equals.
					// These errors pass tag 2 and name the nested element and the attribute.
					if (nonFraction.getUnitRef() == null) {
						if (nestedNonFraction.getUnitRef() != null) {
							errorhamper.lodgeError(rule[0],
									new String[] { nestedNonFraction.getName().toString(), "unitRef" },
									nestedNonFraction.getLineNumber(), nestedNonFraction.getColNumber(),
									scorebook.getSystemId(nestedNonFraction.getGroupIdentifier()),2);
						}

					} else if (!nonFraction.getUnitRef().equals(nestedNonFraction.getUnitRef())) {
						errorhamper.lodgeError(rule[0],
								new String[] { nestedNonFraction.getName().toString(), "unitRef" },
								nestedNonFraction.getLineNumber(), nestedNonFraction.getColNumber(),
								scorebook.getSystemId(nestedNonFraction.getGroupIdentifier()),2);
					}
					// The scale rule follows the same null pattern, but values are compared as
					// integers, so "03" matches "3". A null nested scale is reported before
					// parseInt runs, while a non-numeric scale makes parseInt throw
					// NumberFormatException.
					if (nonFraction.getScale() == null) {
						if (nestedNonFraction.getScale() != null) {
							errorhamper.lodgeError(rule[0],
									new String[] { nestedNonFraction.getName().toString(), "scale" },
									nestedNonFraction.getLineNumber(), nestedNonFraction.getColNumber(),
									scorebook.getSystemId(nestedNonFraction.getGroupIdentifier()),2);
						}

					} else if (nestedNonFraction.getScale() == null || Integer.parseInt(nonFraction.getScale()) != Integer
							.parseInt(nestedNonFraction.getScale())) {
						errorhamper.lodgeError(rule[0],
								new String[] { nestedNonFraction.getName().toString(), "scale" },
								nestedNonFraction.getLineNumber(), nestedNonFraction.getColNumber(),
								scorebook.getSystemId(nestedNonFraction.getGroupIdentifier()),2);
					}
					if (nonFraction.getFormat() == null) {
						if (nestedNonFraction.getFormat() != null) {
							errorhamper.lodgeError(rule[0],
									new String[] { nestedNonFraction.getName().toString(),
											nestedNonFraction.getFormat().toString() },
									nestedNonFraction.getLineNumber(), nestedNonFraction.getColNumber(),
									scorebook.getSystemId(nestedNonFraction.getGroupIdentifier()),1);

						}

					} else if (!nonFraction.getFormat().equals(nestedNonFraction.getFormat())) {

						// A differing format is reported with tag 1 at the parent's position and
						// names the parent's format. A format set only on the nested element is
						// instead reported at the nested element with its own format.
						errorhamper.lodgeError(rule[0],
								new String[] { nonFraction.getName().toString(), nonFraction.getFormat().toString() },
								nonFraction.getLineNumber(), nonFraction.getColNumber(),
								scorebook.getSystemId(nonFraction.getGroupIdentifier()),1);
					}
				}
			}
		}
		return;

    }

}
