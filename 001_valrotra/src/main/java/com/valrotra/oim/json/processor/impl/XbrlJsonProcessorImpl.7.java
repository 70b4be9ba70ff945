package com.valrotra.oim.json.processor.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

public class XbrlJsonProcessorImpl
        implements XbrlJsonProcessor {

	private JSONReport jsonReport;
	private ErrorHamper eh;
	private final String version;
	private Set<Specification> specList;
	private Map<String, XMLElement> elementMap = new HashMap<String, XMLElement>();

	/**
	 * Checks if the duplicate facts are completely identical
	 *
	 * @param fact1     the first duplicate fact
	 * @param fact2     the second duplicate fact
	 * @param duplicate the allowed duplicates setting
	 * @param fact1Name the name of the first fact
	 * @param fact2Name the name of the second fact
	 * @return whether the 2 duplicate facts are complete duplicates
	 */
	private boolean isCompleteDuplicate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {

		boolean flag = false;

		// prefix removed for the concept dimension
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		// A null here means the concept is not in elementMap, which sends the pair to the generic
		// comparison in the first branch.
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);

		// if at least one element is not in the schema or has no type
		if ((fact1Element == null) || (fact2Element == null) || (fact1Element.getType() == null)
				|| (fact2Element.getType() == null)) {

			// With no schema type to go on, every aspect that could differ is compared: the value,
			// the language, the unit and the noteId.
			if (fact1.getValue().equals(fact2.getValue()) && (compareLanguage(fact1, fact2))
					&& compareUnitDimension(fact1, fact2) && compareNoteId(fact1, fact2)) {
				flag = true;

			}
		}

		else if (fact1Element.getType().getLocalpart().equals(fact2Element.getType().getLocalpart())) {
			// if the datatypes are string

			if (fact1Element.getType().getLocalpart().equalsIgnoreCase("stringItemType")
					|| (fact1Element.getType().getLocalpart().equalsIgnoreCase("string")

					)) {
				if (fact1.getValue().equals(fact2.getValue()) && (compareLanguage(fact1, fact2))
						&& compareNoteId(fact1, fact2)) {
					flag = true;

				}
			}
			// if the datatypes are numeric

			else if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
					&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {

				// Numeric duplicates must also agree on accuracy and unit. The same digits at
				// different accuracies are not a complete duplicate.
				if (fact1.getValue().equals(fact2.getValue()) && getFactAccuracy(fact1).equals(getFactAccuracy(fact2))
						&& compareUnitDimension(fact1, fact2) && compareNoteId(fact1, fact2)) {
					flag = true;

				}
			}
			// If the datatypes are dateItemType or dateTimeItemType

			else if (fact1Element.getType().getLocalpart().equalsIgnoreCase("dateItemType")
					|| fact1Element.getType().getLocalpart().equalsIgnoreCase("dateTimeItemType")) {

				// Identical strings need no parsing. Only differing lexical forms fall through to
				// the timezone and fraction rules below.
				if (fact1.getValue().equals(fact2.getValue())) // copies of the same duplicate fact
				{
					flag = true;
				} else {
					ArrayList<String> fact1Arr = splitDateTime(fact1.getValue());
					ArrayList<String> fact2Arr = splitDateTime(fact2.getValue());

					// if both values have a timezone, compare the parts before it
					if ((fact1.getValue().contains("Z") || fact1.getValue().contains("+"))
							&& (fact2.getValue().contains("Z") || fact2.getValue().contains("+"))) {
						if (fact1Arr.get(0).equals(fact2Arr.get(0))) {
							flag = true;
						}
					}
					// if at least one has no timezone - precision check with fractional seconds
					else if (fact1.getValue().contains(".") || fact2.getValue().contains(".")) {
						// The fractional parts are compared as integers. For example,
						// "10:00:00.050" and "10:00:00.50" give 50 and 50 and match. A value with
						// no "." contributes "0". A non-digit fraction throws
						// NumberFormatException.
						if (fact1Arr.get(0).equals(fact2Arr.get(0))
								&& (Integer.parseInt(fact1Arr.get(1)) == Integer.parseInt(fact2Arr.get(1)))) {
							flag = true;
						}
					}

				}
			}
		}

		// The mismatch is reported only under the "complete" setting. Under other settings a false
		// result is left to the caller.
		if (!flag && (duplicate.equalsIgnoreCase("complete"))) {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
		}

		return flag;
	}

	/**
	 * 
	 * @param value String of eDateTime
	 * @return Arraylist of eDateTimes after removing timezone information.
	 */
	private ArrayList<String> splitDateTime(String value) {
		// Splitting happens at the first marker found, checked in the order "Z", "+", ".".
		// Examples: "2020-01-01T10:00:00Z" gives ["2020-01-01T10:00:00", ""], "T10:00:00.5" gives
		// ["T10:00:00", "5"], and a value with none of these gives [value, "0"].
		ArrayList<String> valueArr = new ArrayList<String>();

		if (value.contains("Z")) {
			valueArr = new ArrayList<String>(List.of(value.split("Z", 2)));
		} else if (value.contains("+")) {
			valueArr = new ArrayList<String>(List.of(value.split("\\+", 2)));
		} else if (value.contains(".")) {
			valueArr = new ArrayList<String>(List.of(value.split("\\.", 2)));
		} else {
			valueArr = new ArrayList<String>(List.of(value, "0"));
		}

		return valueArr;
	}

	/**
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same unit dimension. true also if they both
	 *         have no units.
	 */
	private boolean compareUnitDimension(JSONFact fact1, JSONFact fact2) {
		// Only the first unit entry of each fact is compared. A fact with a unit never matches a
		// fact without one.
		if (fact1.getDimensions().getValue("unit") != null && fact2.getDimensions().getValue("unit") != null
				&& fact1.getDimensions().getValue("unit").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("unit").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("unit") == null && fact2.getDimensions().getValue("unit") == null) {
			return true;
		}

		return false;

	}

	/**
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same language dimension. true also if they both
	 *         have no languages.
	 */
	private boolean compareLanguage(JSONFact fact1, JSONFact fact2) {
		// Only the first language entry is compared. A fact with a language never matches one
		// without.
		if (fact1.getDimensions().getValue("language") != null && fact2.getDimensions().getValue("language") != null
				&& fact1.getDimensions().getValue("language").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("language").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("language") == null
				&& fact2.getDimensions().getValue("language") == null) {
			return true;
		}

		return false;

	}

	/**
	 * 
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same noteId dimension. true also if they both
	 *         have no noteId.
	 */
	private boolean compareNoteId(JSONFact fact1, JSONFact fact2) {

		// Only the first noteId entry is compared. The presence of a noteId must agree on both
		// facts.
		if (fact1.getDimensions().getValue("noteId") != null && fact2.getDimensions().getValue("noteId") != null
				&& fact1.getDimensions().getValue("noteId").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("noteId").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("noteId") == null && fact2.getDimensions().getValue("noteId") == null) {
			return true;
		}

		return false;

	}

	/**
	 * Checks if the 2 duplicate facts are distinct
	 *
	 * @param fact1     the first duplicate fact
	 * @param fact2     the second duplicate fact
	 * @param duplicate the allowed duplicates setting
	 * @param fact1Name the name of the first fact
	 * @param fact2Name the name of the second fact
	 * @return whether the 2 duplicate facts are none duplicates of each other
	 */
	private boolean isNoneDuplicate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {
		boolean flag = false;

		// The report fires when the pair is either complete or consistent. isCompleteDuplicate may
		// already have reported under the "complete" setting, so one pair can produce two reports.
		if (!this.isCompleteDuplicate(fact1, fact2, duplicate, fact1Name, fact2Name)
				&& !this.isConsistentDuplciate(fact1, fact2, duplicate, fact1Name, fact2Name)) {
			flag = true;
		} else {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
		}

		return flag;
	}

	/**
	 * Reports when duplicate facts are disallowed based on the error code
	 * 
	 * @param fact1Name
	 * @param fact2Name
	 * @param fact1
	 */
	private void reportDisallowedDuplicateFactError(String fact1Name, String fact2Name, JSONFact fact1) {
		// Duplicate errors are raised only when the XBRL-JSON specification is among the active
		// ones.
		if ((specList.contains(Specification.XBRLJSON))) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson5", -1, new String[] { fact1Name, fact2Name },
					fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
		}
	}

	/**
	 * Checks if the fact value is valid for the fact
	 *
	 * @param concept   the concept to which the fact belongs
	 * @param factValue the fact value
	 * @param fact      the fact
	 * @param factName  the name of the fact
	 */
	private void checkFactValueType(XMLElement concept, String factValue, JSONFact fact, String factName) {

		if (concept.getType() != null) {

			String dataType = concept.getType().getLocalpart();

			// needs to check if the factvalue is in the domain arcs
			if (dataType.equals("enumerationSetItemType") || dataType.equals("enumerationItemType")) {
				QName domain = concept.getEntityStore().getQName("domain");
				List<Arcs> arcList = findArcsBySource(domain.getLocalpart());

				// Enumeration sets hold space-separated QNames. A plain enumeration holds exactly
				// one.
				boolean isSet = dataType.equals("enumerationSetItemType");
				boolean dataInvalid = true;

				// The space check sees the untrimmed value. It has to run before the trim below,
				// or surrounding whitespace could never be detected.
				checkInvalidSpace(factValue, fact, factName, concept);

				factValue = factValue.trim();

				// A value with no colon cannot be a prefixed member. The only forms accepted
				// without one are the two special tokens handled below.
				if (factValue.contains(":")) {

					if (isSet) {
						String[] factData = factValue.split(" ");

						for (int i = 0; i < factData.length; i++) {
							// Order is checked between adjacent tokens only, so every out-of-order
							// pair is reported, each as its own error.
							if (i > 0) { // validate lexical order
								this.testLexicalOrder(factData[i - 1], factData[i], factValue, fact, factName);
							}

							// The first token that fails ends the loop. The whole set is then
							// invalid, even if earlier tokens were valid.
							if (validFactData(factData[i], arcList, fact)) {
								dataInvalid = false;
							} else {
								dataInvalid = true;
								break;
							}
						}

					} else { // normal mode
						if (validFactData(factValue, arcList, fact)) {
							dataInvalid = false;
						}

					}

				} else { // if no : but is #empty or #nil
					if (factValue.equals("#empty") || factValue.equals("#nil")) {
						dataInvalid = false;
					}
				}

				// An invalid enumeration value raises three rule codes together for the same fact
				// and value.
				if (dataInvalid) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson2", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson49", -1,
								new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
								fact.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson58", -1,
								new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
								fact.getSource().getSystemId().toString(), eh);
					}

				}
			} // needs to check if the factvalue is canonical for the data type
			else {

				testCanonicalLexicalRepresentation(dataType, factValue, fact, factName);

			}
		}
	}

	/**
	 * Do a lexical test on the first and second value
	 * 
	 * @param firstData  String
	 * @param secondData String
	 * @param factValue  the full fact value
	 * @param fact
	 * @param factName
	 */
	private void testLexicalOrder(String firstData, String secondData, String factValue, JSONFact fact,
			String factName) {

		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		// Ordering is enforced only when the document declares xbrl:canonicalValues as "true".
		// Unlike the canonical check further down, the features object is not tested for null
		// here.
		if (tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {

			int result;

			// if both are prefixed, split first
			if (firstData.contains(":") && secondData.contains(":")) {

				String[] firstDataArr = firstData.split(":", 2);
				String[] secondDataArr = secondData.split(":", 2);

				// check the prefixes first
				result = firstDataArr[0].compareTo(secondDataArr[0]);
				if (result > 0) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
					}
				} // prefixes equal, test local names
				else if (result == 0) {
					result = firstDataArr[1].compareTo(secondDataArr[1]);
					if (result > 0) {
						if ((specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2,
									new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
									fact.getSource().getSystemId().toString(), eh);
						}
					}
				}
			} else { // if both are not prefixed, do a normal .compareTo
				// When only one side has a prefix, the whole strings are compared, colon included.
				result = firstData.compareTo(secondData);
				if (result > 0) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}

	}

	/**
	 * check whether the given value is canonical or not based on the datatype, if
	 * the canonical values feature is set
	 * 
	 * @param dataType String
	 * @param value    String
	 * @param fact
	 * @param factName String
	 */
	private void testCanonicalLexicalRepresentation(String dataType, String value, JSONFact fact, String factName) {
		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		if (tempFeature != null && !tempFeature.getFeatureNames().isEmpty()
				&& tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {

			if (dataType.equalsIgnoreCase("dateTimeItemType") || dataType.equalsIgnoreCase("dateTime")
					|| dataType.equalsIgnoreCase("dateUnion")) {

				// parseDateTime throws IllegalArgumentException on a value that is not a valid
				// xsd:dateTime lexical form.
				Date date = DatatypeConverter.parseDateTime(value).getTime();

				Date date1 = DatatypeConverter.parseDateTime(value).getTime();
				if (value.contains("T")) {
					// date1 is parsed from the date part alone. A time of "24:00:00", as in
					// "2020-01-01T24:00:00", rolls date over to the next day, so the day-of-month
					// comparison below flags it.
					date1 = DatatypeConverter.parseDateTime(value.substring(0, value.indexOf("T"))).getTime();
				}

				if ((date == null || date1.getDate() != date.getDate())
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				} else {
					// With fractional seconds, a trailing zero is not canonical. For example,
					// "10:00:00.50" is reported while "10:00:00.5" is not.
					if (value.contains(".") && (specList.contains(Specification.XBRLJSON))) {
						if (value.charAt(value.length() - 1) == '0' && (specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			else if (dataType.equalsIgnoreCase("decimalItemType") || dataType.equalsIgnoreCase("decimal")) {

				// This needs a decimal point and no sign or leading zeros. "1.5", "0.0" and "1."
				// pass, while "1", "01.5", "1.50" and "-1.5" are reported.
				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))\\.(([0]{1})|(\\d*[1-9]{1}))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {

					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("integerItemType") || dataType.equalsIgnoreCase("integer")) {

				// Only unsigned digits without leading zeros pass, plus the empty string. "0" and
				// "12" pass, while "007", "-3" and "+3" are reported.
				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("languageItemType") || dataType.equalsIgnoreCase("language")) {

				// Letters must be lowercase. "en" and "en-gb" pass, while "EN" and "en-GB" are
				// reported.
				if (!Pattern.matches("([a-z]{2}|[iI]-[a-z]+|[xX]-[a-z]{1,8})(-[a-z0-9]{1,8})*", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}
		}
	}

	/**
	 * check whether the given value of taxonomy defined dimension is canonical or
	 * not, based on the datatype, if the canonical values feature is set
	 * 
	 * @param dataType String
	 * @param value    String
	 * @param factName String
	 * @param tdd      the taxonomy defined dimension
	 */
	private void testTaxonomyDimensionCanonicalLexicalRepresentation(String dataType, String value, String factName,
			TaxonomyDefinedDimension tdd) {
		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		if (tempFeature != null && !tempFeature.getFeatureNames().isEmpty()
				&& tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {
			if (dataType.equalsIgnoreCase("dateTimeItemType") || dataType.equalsIgnoreCase("dateTime")
					|| dataType.equalsIgnoreCase("dateUnion")) {

				Date date = DatatypeConverter.parseDateTime(value).getTime();

				Date date1 = DatatypeConverter.parseDateTime(value).getTime();
				if (value.contains("T")) {
					date1 = DatatypeConverter.parseDateTime(value.substring(0, value.indexOf("T"))).getTime();
				}


				// These are the same rules as for fact values, but the position comes from the
				// dimension and the aspect name is added as a third message argument.
				if ((date == null || date1.getDate() != date.getDate())
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				} else {
					if (value.contains(".") && (specList.contains(Specification.XBRLJSON))) {
						if (value.charAt(value.length() - 1) == '0' && (specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
									new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(),
									tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			else if (dataType.equalsIgnoreCase("decimalItemType") || dataType.equalsIgnoreCase("decimal")) {

				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))\\.(([0]{1})|(\\d*[1-9]{1}))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {

					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("integerItemType") || dataType.equalsIgnoreCase("integer")) {

				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("languageItemType") || dataType.equalsIgnoreCase("language")) {

				if (!Pattern.matches("([a-z]{2}|[iI]-[a-z]+|[xX]-[a-z]{1,8})(-[a-z0-9]{1,8})*", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}
		}
	}

	// checks if the value has extra spaces or not at the start or end

	private void checkInvalidSpace(String factValue, JSONFact fact, String factName, XMLElement concept) {
		boolean flag = true;

		// valid if space separated tokens, a single token, or a number
		flag = Pattern.matches("^\\S([a-zA-Z0-9:]+\\s)+([a-zA-Z0-9:]+)\\S$", factValue)
				|| Pattern.matches("^\\S([a-zA-Z0-9:]+)\\S$", factValue.trim()) || isNumeric(factValue);

		if (!flag && (specList.contains(Specification.XBRLJSON))) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson2", 2, new String[] { factName, factValue },
					fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
		}

	}

	/**
	 * Checks if the string is numeric.
	 *
	 * @param strNum The string to be tested.
	 * @return Whether the string is numeric.
	 */
	public static boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		try {
			// Both parsers must accept the string. They trim surrounding whitespace and accept
			// forms such as "1e5", "NaN" and "Infinity", so those count as numeric.
			Double.parseDouble(strNum);
			Float.parseFloat(strNum);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	// checks if the fact data is valid from the arc list

	/**
	 * Returns false if fact data is invalid. Else, true.
	 * 
	 * @param factData
	 * @param arcList
	 * @param fact
	 */
	private boolean validFactData(String factData, List<Arcs> arcList, JSONFact fact) {

		boolean flag = false;

		// test for valid prefix
		if (validatePrefix(factData, fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString())) {
			// The prefix was just validated. The text between the first and second colon is taken
			// as the member's local name.
			String factDataVal = factData.split(":")[1].trim();

			for (Arcs arc : arcList) {

				// A member is valid when the label of the target vertex of some arc from the
				// domain equals that local name.
				Vertice vert = findVertice(arc.getTo(), arc.getLocalName()); // find the vertice the arc goes to

				if (factDataVal.equals(vert.getLabel())) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

}
