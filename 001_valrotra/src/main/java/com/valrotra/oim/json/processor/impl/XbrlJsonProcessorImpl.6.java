package com.valrotra.oim.json.processor.impl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.report.NoteID;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//This class must validate for spec rules against the parsed report and report if there is any
public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {

	private JSONReport jsonReport;
	private ErrorHamper eh;

	private final String version;
	private Set<Specification> specList;
	private Map<String, XMLElement> elementMap = new HashMap<String, XMLElement>();
	private Map<String, XMLElement> elementIdMap = new HashMap<String, XMLElement>();
	private HashSet<String> calculationUsedFact = new HashSet<String>();
	private String calculationMode = "";
	public static final HashSet<String> INDEFINITE_NUMERIC_VALUE = new HashSet<String>(
			Arrays.asList("NaN", "INF", "-INF"));

	/**
	 * Collects the names of facts linked by a summation-item calculation arc. When the target
	 * concept matches a fact whose name is not yet in calculationUsedFact, both the source and the
	 * target fact names are added.
	 */
	private HashSet<String> getUsedFactsinCalculation(Facts facts) {
		HashSet<String> calculationUsedFacts = new HashSet<String>();

		ArrayList<String> factNameArr = new ArrayList<String>(facts.getFactNames());
		for (int i = 0; i < factNameArr.size() - 1; i++) {

			JSONFact fact1 = facts.getFactfor(factNameArr.get(i));
			HashSet<String> factNameList = new HashSet<String>();
			// The concept value is split on its first colon, so it must carry a prefix.
			// "ifrs:Revenue" gives "Revenue"; a value with no colon throws
			// ArrayIndexOutOfBoundsException.
			String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
			if (findArcsBySource(fact1ConceptName) != null) {
				Vertice sourceVertice = findSourceVertice(fact1ConceptName,
						"calculationArc");
				if (sourceVertice != null) {
					List<Arcs> calculationArcsList = findArcsBySource(
							sourceVertice.getLabel());
					for (Arcs calculationArcs : calculationArcsList) {

						Vertice toVertice = findVertice(calculationArcs.getTo(), 
								"calculationArc");
						if (toVertice != null) {
							if (toVertice instanceof Locator) {
								Locator toLoc = (Locator) toVertice;

								// Only locators whose href has a fragment can be resolved. The
								// part after the first "#" is looked up in elementIdMap by element
								// id.
								if (toLoc.getHref().contains("#")) {
									String[] toHrefArr = toLoc.getHref().split("#", 2);
									XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
									if (toCsvElement != null) {
										if (toCsvElement.getName() != null) {
											// Both the 2023 and the 2003 summation-item arcrole
											// URIs are accepted as calculation relationships.
											if (calculationArcs.getArcRole()
													.equals("https://xbrl.org/2023/arcrole/summation-item")
													|| calculationArcs.getArcRole()
															.equals("http://www.xbrl.org/2003/arcrole/summation-item")) {

												// This scans every fact, so several facts with the
												// target concept all pair with fact i.
												for (int j = 0; j < factNameArr.size(); j++) {
													JSONFact fact2 = facts.getFactfor(factNameArr.get(j));
													String fact2ConceptName = fact2.getDimensions().getValue("concept")
															.get(0)
															.getAspectValue().split(":", 2)[1];

													if (toCsvElement.getName().equals(fact2ConceptName)) {
														if (!calculationUsedFact.contains(factNameArr.get(j))) {
															calculationUsedFacts.add(factNameArr.get(i));
															calculationUsedFacts.add(factNameArr.get(j));
														}
													}
												}
											}
										}
									}
								}

							}
						}
					}

				}
			}
		}

		return calculationUsedFacts;
	}

	/*
	 * Two facts are duplicates when concept, unit, period, language, entity and
	 * typed dimensions all match.
	 */
	private boolean isDuplicateFact(Dimensions firstDimensions,
			Dimensions secondDimensions) {
		boolean flag = false;
		if (firstDimensions != null && secondDimensions != null) {

			
			// Each aspect is compared only through its first value. A dimension missing from both
			// facts counts as equal.
			if (testDimensionEquality(firstDimensions, secondDimensions, "concept") &&
					testDimensionEquality(firstDimensions, secondDimensions, "unit") &&
					testDimensionEquality(firstDimensions, secondDimensions, "period") &&
					testDimensionEquality(firstDimensions, secondDimensions, "language") &&
					testDimensionEquality(firstDimensions, secondDimensions, "entity") &&
					testTypedDimensionEquality(firstDimensions, secondDimensions)) {
				
				flag = true;
			}

		}
		return flag;
	}

	/**
	 * With typed dimensions, each typed aspect on one side needs an aspect with an equal value on
	 * the other side, checked in both directions. If either aspect collection is null, or neither
	 * side has a typed dimension, the result is true.
	 */
	private boolean testTypedDimensionEquality(Dimensions firstDimensions, Dimensions secondDimensions) {
		boolean flag = true;
		if (firstDimensions.getAllAspects() != null && secondDimensions.getAllAspects() != null) {
			Collection<ArrayList<Aspect>> firstAspectListSet = firstDimensions.getAllAspects();
			Collection<ArrayList<Aspect>> secondAspectListSet = secondDimensions.getAllAspects();
			
			for (ArrayList<Aspect> firstAspectlist : firstAspectListSet) {
				for (Aspect asp1 : firstAspectlist) {
					if (checkTypedDimension(asp1)) {
						flag = false;
						for (ArrayList<Aspect> secondAspectList : secondAspectListSet) {
							for (Aspect asp2 : secondAspectList) {
								if (asp1.getAspectValue().equals(asp2.getAspectValue())) {
									flag = true;
								}
							}
						}
					}
				}

			}
			for (ArrayList<Aspect> secondAspectList : secondAspectListSet) {
				for (Aspect asp2 : secondAspectList) {
					if (checkTypedDimension(asp2)) {
						flag = false;
						for (ArrayList<Aspect> firstAspectlist : firstAspectListSet) {
							for (Aspect asp1 : firstAspectlist) {
								if (asp2.getAspectValue().equals(asp1.getAspectValue())) {
									flag = true;
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Only the first aspect value of the named dimension is compared. Present on one side and
	 * absent on the other yields false.
	 */
	private boolean testDimensionEquality(Dimensions firstDimensions, Dimensions secondDimensions,
			String dimensionName) {
		boolean flag = false;
		if (firstDimensions.getValue(dimensionName) != null && secondDimensions.getValue(dimensionName) != null) {
			if (firstDimensions.getValue(dimensionName).get(0).getAspectValue()
					.equals(secondDimensions.getValue(dimensionName).get(0).getAspectValue())) {
				flag = true;
			}

		} else if (firstDimensions.getValue(dimensionName) == null && secondDimensions.getValue(dimensionName) == null) {
			flag = true;
		}
		return flag;

	}

	/**
	 * Checks xbrl:note facts, only when XBRLJSON is in specList. Such a fact needs a language
	 * (xbrljson36) and a noteId (xbrljson39), and the noteId must equal the fact's own name
	 * (xbrljson41). It must also be the target of some link (xbrljson38). A non-note fact that
	 * carries a noteId is reported as xbrljson37.
	 */
	private void testFootnotefact(JSONFact fact, String factName) {
		if (fact != null) {
			Dimensions dim = fact.getDimensions();
			if (dim != null) {
				if (dim.getValue("concept") != null) {
					if (dim.getValue("concept").get(0).getAspectValue().equals("xbrl:note")
							&& specList.contains(Specification.XBRLJSON)) {
						if (dim.getValue("language") == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson36", -1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						}
						if (dim.getValue("noteId") == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson39", -1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						} else {
							if (!dim.getValue("noteId").get(0).getAspectValue().equals(factName)) {
								NoteID noteID = (NoteID) dim.getValue("noteId").get(0);
								XBRLCSVRuleReporterImpl.report(version, "xbrljson41", -1,
										new String[] { factName, noteID.getAspectValue() }, noteID.getLine(),
										noteID.getColumn(), noteID.getSource().getSystemId().toString(), eh);
							}

						}
						// With neither entity nor period present, xbrljson40 variant 2 is raised
						// once per taxonomy-defined dimension. If entity or period is present, a
						// single variant 1 report is raised instead.
						if (dim.getValue("entity") == null && dim.getValue("period") == null) {
							if (dim.getTaxonomyDefinedDimensions().size() > 0) {
								for (TaxonomyDefinedDimension tdd : dim.getTaxonomyDefinedDimensions()) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson40", 2,
											new String[] { factName, tdd.getAspectName() }, fact.getLine(),
											fact.getColumn(), fact.getSource().getSystemId().toString(), eh);

								}
							}
						} else {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson40", 1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);

						}
						testUnusedFact(factName, fact);
					} else if (dim.getValue("noteId") != null && specList.contains(Specification.XBRLJSON)) {
						NoteID noteID = (NoteID) dim.getValue("noteId").get(0);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson37", -1, new String[] { factName },
								noteID.getLine(), noteID.getColumn(), noteID.getSource().getSystemId().toString(), eh);
					}

				}
			}
		}
	}

	/**
	 * The footnote counts as used when any link group of any fact lists its name among the target
	 * facts. Only names are compared, so the link type and group name do not matter.
	 */
	private void testUnusedFact(String footnoteFactName, JSONFact footnoteFact) {
		Facts facts = jsonReport.getFacts();
		boolean flag = false;
		for (String factName : facts.getFactNames()) {
			JSONFact fact = facts.getFactfor(factName);
			if (fact != null) {
				if (fact.getLinks() != null) {
					if (fact.getLinks().getAllEntries().size() > 0) {
						Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = fact.getLinks().getAllEntries();
						for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
							LinkTypeObject linkTypeObj = linkTypeEntry.getValue();

							if (linkTypeObj != null && linkTypeObj.getAllEntries().size() > 0) {

								Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = linkTypeObj.getAllEntries();
								for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
									LinkGroupObject linkGroupObj = linkGroupEntry.getValue();

									if (linkGroupObj != null && linkGroupObj.getTargetFactsList().size() > 0) {
										if (linkGroupObj.getTargetFactsList().contains(footnoteFactName)) {
											flag = true;
										}
									}
								}
							}
						}
					}
				}

			}
		}
		if (!flag && specList.contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson38", -1, new String[] { footnoteFactName },
					footnoteFact.getLine(), footnoteFact.getColumn(), footnoteFact.getSource().getSystemId().toString(),
					eh);
		}

	}

	private void testFeatures(Features tempFeature) {
		if (tempFeature != null && tempFeature.getFeatureNames().size() > 0) {
			for (String name : tempFeature.getFeatureNames()) {
				validatePrefix(name, tempFeature.getLine(), tempFeature.getColumn(),
						tempFeature.getSource().getSystemId().toString());
			}
		}
	}

	/**
	 * Returns "INF" when decimals is absent or literally "INF". Otherwise it returns the integer
	 * text, so a non-integer decimals value throws NumberFormatException.
	 */
	private String getFactAccuracy(JSONFact fact) {
		if (fact.getDecimals() != null) {
			if ("INF".equals(fact.getDecimals().getDecimals().trim())) {
				return "INF";
			}
			int decimal = Integer.parseInt(fact.getDecimals().getDecimals().trim());
			return String.valueOf(decimal);
		}
		return "INF";
	}

	/**
	 * Interval implied by rounding to the given decimals. For 123.456 with decimals 2: rounded
	 * 123.46, ulp 0.01, range 123.455 to 123.465. Negative decimals work too: 1234 with -2 rounds
	 * to 1.2E+3, ulp 100, range 1150 to 1250.
	 */
	private Double[] getRangeFromDecimal(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy) || "INF".equals(accuracy)) {
			// For infinite accuracy the range is the value plus or minus 5.
			minMaxRange = new Double[] { reportValue.doubleValue() - 5, reportValue.doubleValue() + 5 };
			return minMaxRange;
		}
		BigDecimal roundedValue = reportValue.setScale(Integer.valueOf(accuracy), RoundingMode.HALF_EVEN);
		BigDecimal power = roundedValue.ulp();
		BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
		BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	/**
	 * Interval of half a unit in the last decimal place around the reported value. For decimals 2
	 * the half-width is 0.005, so 10.00 gives 9.995 to 10.005. Infinite accuracy collapses to the
	 * single point.
	 */
	private Double[] getRoundToNearestRange(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy)) {
			minMaxRange = new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
			return minMaxRange;

		}

		BigDecimal roundedValue = BigDecimal.valueOf(0.5 * Math.pow(10, 0 - Integer.valueOf(accuracy)));
		BigDecimal floorValue = reportValue.subtract(roundedValue);
		BigDecimal ceilValue = reportValue.add(roundedValue);
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	/**
	 * Truncation lets the true value lie one unit further from zero than the reported value. For
	 * decimals 0: 10 gives 10 to 11, -10 gives -11 to -10, and 0 gives -1 to 1 because its sign is
	 * unknown.
	 */
	private Double[] getTruncateRange(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy)) {
			minMaxRange = new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
			return minMaxRange;

		}

		BigDecimal roundedValue = BigDecimal.valueOf(Math.pow(10, 0 - Integer.valueOf(accuracy)));
		BigDecimal floorValue;
		BigDecimal ceilValue;
		if (reportValue.doubleValue() > 0) {
			floorValue = reportValue;
			ceilValue = reportValue.add(roundedValue);
		} else if (reportValue.doubleValue() < 0) {
			floorValue = reportValue.subtract(roundedValue);
			ceilValue = reportValue;
		} else {
			floorValue = reportValue.subtract(roundedValue);
			ceilValue = reportValue.add(roundedValue);
		}
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	/**
	 * The overlap test is strict, so ranges that only touch do not overlap. For example, [1,2] and
	 * [2,3] give false.
	 */
	private boolean is_OverLap(Double[] fact1, Double[] fact2) {
		boolean flag = Math.max(fact1[0], fact2[0]) < Math.min(fact1[1], fact2[1]);
		return flag;
	}
	/*
	 * Numeric duplicates are consistent when their value ranges overlap;
	 * non-numeric duplicates must be complete duplicates.
	 */
	private boolean isConsistentDuplciate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {
		boolean flag = false;
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);
		if (fact1Element != null && fact2Element != null) {
			if (fact1Element.getType() != null && fact2Element.getType() != null) {
				if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
						&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {
					if (fact1.getDimensions().getValue("unit") != null
							&& fact2.getDimensions().getValue("unit") != null) {
						
						if (fact1.getDimensions().getValue("unit").get(0).getAspectValue()
								.equals(fact2.getDimensions().getValue("unit").get(0)
										.getAspectValue())) {
							//Same Unit
							if (INDEFINITE_NUMERIC_VALUE.contains(fact1.getValue())
									&& INDEFINITE_NUMERIC_VALUE.contains(fact2.getValue())) {
								if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
									if (fact1.getValue().equals(fact2.getValue())) {
										if (!fact1.getValue().equals("NaN")) {
											flag = true;
										}

									}

								} else {
									flag = true;
								}

							} else {
								// The value must parse as a BigDecimal here; any other non-numeric
								// text throws NumberFormatException.
								BigDecimal reportFact1Value = new BigDecimal(fact1.getValue());
								BigDecimal reportFact2Value = new BigDecimal(fact2.getValue());
								String fact1Accuracy = getFactAccuracy(fact1);
								String fact2Accuracy = getFactAccuracy(fact2);
								if (fact1Accuracy != null && fact2Accuracy != null) {
									Double[] fact1Range = getRangeFromDecimal(reportFact1Value, fact1Accuracy);
									Double[] fact2Range = getRangeFromDecimal(reportFact2Value, fact2Accuracy);
									if (fact1Range != null && fact2Range != null) {
										flag = is_OverLap(fact1Range, fact2Range);
									} else if (fact1Range == null && fact2Range == null) {
										// BigDecimal.equals also compares scale, so 1.0 and 1.00
										// are not equal on this path.
										BigDecimal fact1Num = new BigDecimal(fact1.getValue());
										BigDecimal fact2Num = new BigDecimal(fact2.getValue());
										flag = fact1Num.equals(fact2Num);
									}
								}

							}
						}
					}

				} else if (isCompleteDuplicate(fact1, fact2, duplicate, fact1Name, fact2Name)) {
					flag = true;
				}

			}
		}
		// The error is raised only when the duplicate mode is "consistent", ignoring case. Other
		// modes just receive false.
		if (!flag) {
			if(duplicate.equalsIgnoreCase("consistent")) {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
			}
		}
		return flag;
	}

	/**
	 * This variant for Calculations 1.1 chooses the interval from calculationMode. Null or
	 * "round-to-nearest" uses the nearest-rounding range and "truncate" uses the truncation range.
	 * Any other mode leaves both ranges null, so exact BigDecimal equality decides. No error is
	 * reported here.
	 */
	private boolean isCalc11ConsistentDuplciate(JSONFact fact1, JSONFact fact2) {
		boolean flag = false;
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);
		if (fact1Element != null && fact2Element != null) {
			if (fact1Element.getType() != null && fact2Element.getType() != null) {

				if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
						&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {
					if (fact1.getDimensions().getValue("unit") != null) {
						if (fact2.getDimensions().getValue("unit") != null) {

							if (fact1.getDimensions().getValue("unit").get(0).getAspectValue()
									.equals(fact2.getDimensions().getValue("unit").get(0)
											.getAspectValue())) {
								
								// Infinite and NaN values follow the same rules as in
								// isConsistentDuplciate.
								if (INDEFINITE_NUMERIC_VALUE.contains(fact1.getValue())
										&& INDEFINITE_NUMERIC_VALUE.contains(fact2.getValue())) {
									if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
										if (fact1.getValue().equals(fact2.getValue())) {
											if (!fact1.getValue().equals("NaN")) {
												flag = true;
											}

										}

									} else {
										flag = true;
									}

								} else {
									BigDecimal reportFact1Value = new BigDecimal(fact1.getValue());
									BigDecimal reportFact2Value = new BigDecimal(fact2.getValue());
									String fact1Accuracy = getFactAccuracy(fact1);
									String fact2Accuracy = getFactAccuracy(fact2);
									if (fact1Accuracy != null && fact2Accuracy != null) {
										Double[] fact1Range = null;
										Double[] fact2Range = null;
										if (calculationMode != null && !calculationMode.equals("round-to-nearest")) {
											if (calculationMode.equals("truncate")) {

												fact1Range = getTruncateRange(reportFact1Value, fact1Accuracy);
												fact2Range = getTruncateRange(reportFact2Value, fact2Accuracy);
											}

										} else {
											fact1Range = getRoundToNearestRange(reportFact1Value, fact1Accuracy);
											fact2Range = getRoundToNearestRange(reportFact2Value, fact2Accuracy);
										}
										if (fact1Range != null && fact2Range != null) {
											flag = is_OverLap(fact1Range, fact2Range);
										} else if (fact1Range == null && fact2Range == null) {
											BigDecimal fact1Num = new BigDecimal(fact1.getValue());
											BigDecimal fact2Num = new BigDecimal(fact2.getValue());
											flag = fact1Num.equals(fact2Num);
										}
									}

								}
							}
						}

					}
				}

			}
		}

		return flag;
	}

}
