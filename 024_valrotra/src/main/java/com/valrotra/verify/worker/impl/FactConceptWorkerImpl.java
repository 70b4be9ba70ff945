/*
 * Validates a fact against its concept's type. The checks cover decimals and precision on numeric
 * and non-numeric items, nil numeric facts, domain item types, markup in text-like values and the
 * characters allowed in English text. Most checks first require an item substitution group and
 * rely on isNumeric, which tests the concept's base type against the shared numeric type list.
 * Each failed check lodges the first rule's error at the fact's line and column, with a system
 * identifier looked up from the fact's group.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.html.HTMLValidator;
import com.valrotra.verify.worker.FactConceptWorker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FactConceptWorkerImpl implements FactConceptWorker {
	private static Logger logger = Logger.getLogger(FactConceptWorkerImpl.class);

	/**
	 * <p>
	 * Decimals and precision are prohibited on non-numeric items.
	 * </p>
	 *
	 */
	@Override
	public void chkX16Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Only items are checked. Here an attribute that is present but empty still counts, unlike
		// in the checks below.
		if ("item".equals(concept.getBaseSubstitutionGroup()) && !isNumeric(concept)) {
			if (fact.getDecimals() != null || fact.getPrecision() != null) {
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), fact.getReportValue(),
						fact.getContextRef(), fact.getUnitRef() }, fact.getLineNumber(), fact.getColNumber(),
						scoreBook.getSystemId(fact.getGroupIdentifier()));
			}
		}
	}
/**
 *The decimals and precision attributes are mutually exclusive on numeric items.
 */
	@Override
	public void chkX8Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if ("item".equals(concept.getBaseSubstitutionGroup())) {
			if (isNumeric(concept)) {
				// Both attributes must be present and non-empty; an empty string counts as absent.
				if (fact.getDecimals() != null && fact.getPrecision() != null && !fact.getDecimals().isEmpty()
						&& !fact.getPrecision().isEmpty())
					errorHamper.lodgeError(rules[0],
							new String[] { fact.getLocalName(), fact.getDecimals(), fact.getPrecision(),
									fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() },
							fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
			}
		}
	}

	@Override
	public void chkX11Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if ("item".equals(concept.getBaseSubstitutionGroup())) {
			// Fraction items are left out, so they need neither attribute.
			if (isNumeric(concept) && !"fractionItemType".equals(concept.getBaseType())) {
				// isXsiNil returns a Boolean that may be null; null is treated as not nil.
				if (fact.isXsiNil() == null || !fact.isXsiNil()) {
					// Reported when neither attribute carries a value, with null and empty treated
					// alike.
					if ((fact.getDecimals() == null || fact.getDecimals().equals(""))
							&& (fact.getPrecision() == null || fact.getPrecision().equals(""))) {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), fact.getReportValue(), fact.getContextRef(),
										fact.getUnitRef() },
								fact.getLineNumber(), fact.getColNumber(),
								scoreBook.getSystemId(fact.getGroupIdentifier()));
					}

				}
			}
		}

	}

	@Override
	public void chkX14Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if ("item".equals(concept.getBaseSubstitutionGroup())) {
			if (isNumeric(concept)) {
				// Only facts explicitly flagged nil are checked; a null flag counts as not nil.
				if (fact.isXsiNil() != null && fact.isXsiNil()) {
					// A nil numeric fact must carry no decimals value; chkX15Actionable applies
					// the same test to precision.
					if (fact.getDecimals() != null && !fact.getDecimals().equals("")) {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), fact.getDecimals(), fact.getReportValue(),
										fact.getContextRef(), fact.getUnitRef() },
								fact.getLineNumber(), fact.getColNumber(),
								scoreBook.getSystemId(fact.getGroupIdentifier()));
					}

				}
			}
		}
	}

	@Override
	public void chkX15Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if ("item".equals(concept.getBaseSubstitutionGroup())) {
			if (isNumeric(concept)) {
				if (fact.isXsiNil() != null && fact.isXsiNil()) {
					if (fact.getPrecision() != null && !fact.getPrecision().equals("")) {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), fact.getPrecision(), fact.getReportValue(),
										fact.getContextRef(), fact.getUnitRef() },
								fact.getLineNumber(), fact.getColNumber(),
								scoreBook.getSystemId(fact.getGroupIdentifier()));
					}

				}
			}
		}
	}

	/**
	 * Numeric only when the type's qualified name has a namespace URI and the base type is in the
	 * numeric list; the URI's value itself is not examined.
	 */
	private boolean isNumeric(Concept concept) {

		String eleType = concept.getBaseType();
		QName qname = concept.getType();
		String namespaceUri = null;
		if ((namespaceUri = qname.getUri()) != null) {
			if (Constants.NUMERIC_ITEM_TYPES.contains(eleType))
				return true;
		}
		return false;

	}

	private boolean isDate(String eleType) {
		return Constants.DATE_ITEM_TYPES.contains(eleType);
	}

	@Override
	public void chkUS18Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Matches by suffix, so any base type ending in domainItemType is reported, with no
		// further condition on the fact.
		if (concept.getBaseType().endsWith("domainItemType")) {
			errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), concept.getType().qname() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
		}
	}

	@Override
	public void chkFI1Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Unlike the checks above, this one does not require an item substitution group. A fact
		// with no decimals gets extra argument 1 even if it has precision; precision is reported
		// with 2 only when decimals is present.
		if (isNumeric(concept)) {
			if (fact.getDecimals() == null || fact.getDecimals().isEmpty())
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 1);
			else if (fact.getPrecision() != null && !fact.getPrecision().isEmpty())
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 2);
		}
	}

	@Override
	public void chkUS100Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if ("textBlockItemType".equals(concept.getBaseType()) || "escapedItemType".equals(concept.getBaseType())
				|| "xmlNodesItemType".equals(concept.getBaseType()) || "xmlItemType".equals(concept.getBaseType())) {
			try {
				// The patterns find bare start, end or self-closing tags without attributes, such
				// as <p>, </p> or <br/>, and also <>. Only a value containing one is passed to the
				// HTML validator.
				Pattern p = Pattern.compile("<\\w*>");
				Pattern pc = Pattern.compile("</\\w*>");
				Pattern pcs = Pattern.compile("<\\w*/>");

				Matcher m = p.matcher(fact.getReportValue());
				Matcher mc = pc.matcher(fact.getReportValue());
				Matcher mcs = pcs.matcher(fact.getReportValue());

				if (m.find() || mc.find() || mcs.find()) {
					String valid = HTMLValidator.getInstance().validateHTML(fact.getReportValue(),
							scoreBook.getSystemId(fact.getGroupIdentifier()));
					// The validator returns null when it finds nothing; otherwise its text becomes
					// the third message parameter, after the fact's line number. This error is
					// lodged with a null system identifier.
					if (valid != null) {
						errorHamper.lodgeError(rules[0],
								new String[] { fact.getLocalName(), String.valueOf(fact.getLineNumber()), valid },
								fact.getLineNumber(), fact.getColNumber(), null);
					}
				}
			} catch (Exception e) {
				// Any failure, including a null report value reaching the matchers, is logged, and
				// the fact is not reported.
				logger.error(e, e);
			}

		}

	}

	@Override
	public void chkUS132Actionable(Fact fact, Concept concept, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Facts whose system identifier is in the prohibited-files list are skipped entirely.
		if (!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(fact.getGroupIdentifier()))) {
			// Only facts with no language or with en-US are tested; facts in other languages are
			// exempt.
			if (fact.getXmllang() == null || "en-US".equals(fact.getXmllang())) {
				if (!Constants.NUMERIC_ITEM_TYPES.contains(concept.getBaseType())) {
					if (!CommonFunctions.edgar_Valid_Character(fact.getReportValue())) {
						// describe the offending fact in a single message parameter
						StringBuilder sb = new StringBuilder("");
						// NA replaces a missing decimals or unitRef; a null value or context is
						// appended as the text null.
						sb.append("@name = ").append(fact.getLocalName()).append(" @decimals = ")
								.append(fact.getDecimals() == null ? "NA" : fact.getDecimals()).append(" @fact =")
								.append(fact.getReportValue()).append(" @context =").append(fact.getContextRef())
								.append("  @unit =").append(fact.getUnitRef() == null ? "NA" : fact.getUnitRef());
						errorHamper.lodgeError(rules[0], new String[] { sb.toString() }, fact.getLineNumber(),
								fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
					}
				}
			}
		}
	}

}
