package com.valrotra.oim.json.processor.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

/**
 * Checks facts of a parsed xBRL-JSON report against the taxonomy maps held here and reports rule
 * violations through the error hamper; most checks only report when XBRLJSON is in specList.
 */
public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {

	private JSONReport jsonReport;
	private ErrorHamper eh;
	private final String version;
	private String uriMapping;
	private Set<Specification> specList;
	private Map<String, String> prefixMap = new HashMap<>();
	private Map<String, String> nsMap = new HashMap<>();
	private Map<String, XMLElement> elementMap = new HashMap<>();
	private Map<String, XMLElement> elementIdMap = new HashMap<>();
	private List<TypedMember> typedMembersList = new ArrayList<>();
	private List<ExplicitMember> explicitMembersList = new ArrayList<>();
	private static List<String> BCP47_LIST = Arrays.asList(XbrlJsonProcessorImpl.BCP47);

	private String resolveURI(String taxonomy) {

		String tempTaxonomy = taxonomy;
		File taxonomyFile = new File(taxonomy);
		if (taxonomyFile.exists()) {
			return taxonomy;
		}
		if (uriMapping == null || uriMapping.isEmpty()) {
			return tempTaxonomy;
		}

		taxonomy = taxonomy.substring(taxonomy.lastIndexOf("/") + 1);
		String uriPath = uriMapping.replaceAll("\\\\", "/");
		if (!uriPath.startsWith("/")) {
			uriPath = "/" + uriPath;
		}
		taxonomy = uriPath + taxonomy;
		taxonomyFile = new File(taxonomy);
		if (taxonomyFile.exists()) {
			return taxonomy;
		}

		return tempTaxonomy;
	}

	private void processDimensions() {

		Facts rFacts = jsonReport.getFacts();
		if (rFacts != null) {
			for (String factName : rFacts.getFactNames()) {
				JSONFact jsonFact = rFacts.getFactfor(factName);
				Dimensions dim = jsonFact.getDimensions();
				if (dim != null) {
					if (dim.getValue("entity") != null) {

						com.valrotra.oim.csv.dm.metadata.Entity entityDim = (com.valrotra.oim.csv.dm.metadata.Entity) dim
								.getValue("entity").get(0);
						String entityValue = dim.getValue("entity").get(0).getAspectValue();
						if (entityValue != null && !(entityValue.equals("#none"))) {

							if (validatePrefix(entityValue, entityDim.getLine(), entityDim.getColumn(),
									entityDim.getSource().getSystemId().toString())) {
								if (entityValue.contains(":")) {
									String ent[] = entityValue.split(":", 2);
									String scheme = prefixMap.get(ent[0]);
									String identifier = ent[1];

									// An identifier of "NA" under this scheme is reported as
									// xbrljson54. scheme is null when the prefix has no entry in
									// prefixMap, so equals would throw then.
									if (scheme.equals("https://xbrl.org/2021/entities") && ent[1].equals("NA")
											&& specList.contains(Specification.XBRLJSON)) {
										XBRLCSVRuleReporterImpl.report(version, "xbrljson54", -1,
												new String[] { factName, scheme, identifier }, entityDim.getLine(),
												entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),
												eh);

									}

								}
							}
						}
					}

					if (dim.getValue("language") != null) {
						ArrayList<Aspect> langAspectList = dim.getValue("language");
						for (Aspect langAspect : langAspectList) {
							Language langDim = (Language) langAspect;
							boolean flag = false;
							for (String s : BCP47_LIST) {
								// Only the first two characters are compared with the BCP47 list,
								// so "en-GB" matches on "en". A value shorter than two characters
								// throws StringIndexOutOfBoundsException.
								if (s.equalsIgnoreCase(langDim.getAspectValue().substring(0, 2))) {
									flag = true;
								}
							}

							if (!flag) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson68", -1,
										new String[] { factName, langDim.getAspectValue() }, langDim.getLine(),
										langDim.getColumn(), langDim.getSource().getSystemId().toString(), eh);
							}
						}
					}

					Collection<ArrayList<Aspect>> dimListSet = dim.getAllAspects();
					XMLElement csvElement = null;
					for (ArrayList<Aspect> dimList : dimListSet) {
						for (Aspect asp : dimList) {
							if (checkTypedDimension(asp)) {
								TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
								String typedDimName = asp.getAspectName();
								String typedDimValue = asp.getAspectValue();
								// The literal string "null" marks a dimension without a name. It
								// skips the reserved-prefix check, and an "xbrl" prefix is
								// reported as xbrljson17.
								if (!"null".equals(typedDimName)) {
									if (typedDimName.contains(":")) {
										if (NameChecker.isQName(typedDimName)) {
											if ("xbrl".equals(typedDimName.substring(0, typedDimName.indexOf(":")))) {
												if (specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson17", -1,
															new String[] { typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
												}
											}
										}
									}
								}
								if (validatePrefix(typedDimName, tdd.getLine(), tdd.getColumn(),
										tdd.getSource().getSystemId().toString())) {
									XMLElement typedDomainElement = null;
									if ("null".equals(typedDimName)) {

									} else if (typedDimName.contains(":")) {
										if (NameChecker.isQName(typedDimName)) {
											String entity[] = typedDimName.split(":", 2);
											// The concept is looked up by local name only, with
											// the prefix dropped.
											csvElement = elementMap.get(entity[1]);
											if (csvElement != null) {
												com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept) csvElement;
												testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName,
														typedDimValue, factName, tdd);
												if (conceptElement.getTypedDomainRef() != null) {
													String typedDomainID = conceptElement.getTypedDomainRef();
													// typedDomainRef is expected in the form "file#id".
													// A ref without "#" makes index 1 throw.
													typedDomainElement = elementIdMap
															.get(typedDomainID.split("#", 2)[1]);
													testInvalidDimensionValue(typedDomainElement, csvElement.getId(),
															typedDimName, typedDimValue, factName, tdd);
													testUnsupportedDimensionType(typedDomainElement, tdd, factName);
												} else {

													// A dimension that is not typed, and so explicit,
													// must have a QName member value.
													if (!NameChecker.isQName(typedDimValue)
															&& specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 1,
																new String[] { factName, typedDimName },
																tdd.getLine(), tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
													}

												}
											} else {
												// A QName dimension that is not in the taxonomy is
												// reported both as unknown (xbrljson45) and as
												// xbrljson1 sub-code 1.
												if (specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson45", -1,
															new String[] { factName, typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
													XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 1,
															new String[] { factName, typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
												}
											}
										}
									}

									// Having a typed domain decides which member kind is built.
									// Everything else, including unknown dimensions, becomes an
									// explicit member.
									if (typedDomainElement != null) {
										TypedMember typedMember = new TypedMemberImpl("MEMORY");
										typedMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,
												tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString()));
										typedMember.setDomain(typedDomainElement.getName());
										typedMember.setDomainMember(typedDimValue);
										// csvElement is set in the branch that also set
										// typedDomainElement, so it is not null here.
										typedMember.setLocalNamespace(csvElement.getTargetNamespace());
										typedMembersList.add(typedMember);
									} else {
										ExplicitMember explicitMember = new ExplicitMemberImpl("MEMORY");
										explicitMember.setDimensionName(
												getQnameFromSqName(typedDimName, prefixMap, tdd.getLine(), tdd.getColumn(),
														tdd.getSource().getSystemId().toString()));
										// The domain member is built from the dimension name, not
										// from typedDimValue.
										explicitMember.setDomainMember(
												getQnameFromSqName(typedDimName, prefixMap, tdd.getLine(), tdd.getColumn(),
														tdd.getSource().getSystemId().toString()));
										explicitMembersList.add(explicitMember);
									}
								}
							}
						}

					}
				}
			}
		}
	}

	private QName getQnameFromSqName(String sqName, Map<String, String> prefixMap, int line, int column,
			String systemId) {
		validatePrefix(sqName, line, column, systemId);
		// Any string that does not split into exactly two parts, such as "a:b:c", becomes an empty
		// QName.
		String splitQnameStr[] = sqName.split(":");
		if (splitQnameStr.length != 2) {
			return new QNameImpl("", "", "");
		}
		return new QNameImpl(prefixMap.get(splitQnameStr[0]), splitQnameStr[1], splitQnameStr[0]);
	}

	/**
	 * Returns true only for a string with a colon whose prefix is in nsMap. An unknown prefix is
	 * reported as xbrljson12, but the result turns false only when XBRLJSON is in specList. A
	 * string with no colon returns false, so plain names skip the member building in
	 * processDimensions.
	 */
	private boolean validatePrefix(String s, int line, int column, String systemId) {
		boolean flag = false;
		if (s != null) {
			if (s.contains(":")) {
				flag = true;
				String prefix = s.substring(0, s.indexOf(':'));
				if (nsMap.get(prefix) == null) {
					if (specList.contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson12", -1, new String[] { prefix }, line, column,
								systemId, eh);
						flag = false;
					}
				}
			}
		}

		return flag;
	}

	private void testInvalidDimensionValue(XMLElement typedDomainElement, String typedDimId, String typedDimName,
			String typedDimValue, String factName, TaxonomyDefinedDimension tdd) {
		// A null, literal "null" or empty value is allowed only when the domain element is
		// nillable.
		if (typedDomainElement != null && specList.contains(Specification.XBRLJSON)) {
			if ((typedDimValue == null || typedDimValue.equals("null") || typedDimValue.equals(""))
					&& !typedDomainElement.getNillable()) {
				XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 2, new String[] { factName, typedDimName },
						tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
			}

			// A QName value whose local part is not in elementMap is reported as an unknown
			// member. Only the local part is looked up, and the prefix is ignored.
			if (NameChecker.isQName(typedDimValue)) {
				if (typedDimValue.contains(":")) {
					if (elementMap.get(typedDimValue.split(":", 2)[1]) == null) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson56", -1,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}

				}
			}
		}
		boolean flag = false;
		// testDefinitionArc dereferences typedDimValue, so a null value that got past the nillable
		// check fails here with a NullPointerException.
		flag = testDefinitionArc(typedDimId, typedDimValue, flag, tdd, typedDimName, factName);

		// A QName value that no definition arc reaches from the dimension is reported as not valid
		// for that dimension.
		if (typedDimValue != null && typedDimValue.contains(":") && NameChecker.isQName(typedDimValue)) {
			if (flag == false) {
				if (specList.contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson57", -1,
							new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);

				}
			}
		}
		// The type checks run only for a non-null, non-placeholder value with a known domain
		// element. The match on the local part ignores the namespace, so any type whose local name
		// is Integer, Float and so on is handled the same way.
		if (typedDimValue != null && typedDomainElement != null && !isInvalidValue(typedDimValue)) {
			if (typedDomainElement.getType() != null) {
				testTaxonomyDimensionCanonicalLexicalRepresentation(typedDomainElement.getType().getLocalpart(),
						typedDimValue, factName, tdd);
				if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Integer")
						|| typedDomainElement.getType().getLocalpart().equals("integerItemType")) {
					try {
						// Values outside int range, such as "3000000000", throw here and are
						// reported even when the type is unbounded.
						Integer.parseInt(typedDimValue);
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Float")
						|| typedDomainElement.getType().getLocalpart().equals("floatItemType")) {
					try {
						// These lexical forms are accepted as they are, before parsing.
						// Float.parseFloat itself would reject "INF" and "-INF" but accepts "NaN".
						if (!(typedDimValue.equals("INF") || typedDimValue.equals("-INF")
								|| typedDimValue.equals("NaN"))) {
							Float.parseFloat(typedDimValue);
						}
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Double")
						|| typedDomainElement.getType().getLocalpart().equals("doubleItemType")) {
					try {
						if (!(typedDimValue.equals("INF") || typedDimValue.equals("-INF")
								|| typedDimValue.equals("NaN"))) {
							Double.parseDouble(typedDimValue);
						}
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Decimal")
						|| typedDomainElement.getType().getLocalpart().equals("decimalItemType")) {
					// Decimal is accepted only as digits, a dot, then digits, each side parsed as
					// int. "12.5" passes, "12" has no dot and is reported, and a side longer than
					// int range throws and is reported.
					if (typedDimValue.contains(".")) {
						String typedDimArr[] = typedDimValue.split("\\.", 2);
						try {
							Integer.parseInt(typedDimArr[0]);
							Integer.parseInt(typedDimArr[1]);
						} catch (NumberFormatException e) {
							if (specList.contains(Specification.XBRLJSON)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
										new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
										tdd.getSource().getSystemId().toString(), eh);

							}
						}
					} else if (specList.contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
								new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
								tdd.getSource().getSystemId().toString(), eh);

					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Boolean")
						|| typedDomainElement.getType().getLocalpart().equals("booleanItemType")) {

					try {
						Boolean.parseBoolean(typedDimValue);
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("String")
						|| typedDomainElement.getType().getLocalpart().equals("stringItemType")) {
					// typedDimValue is declared String, so this check always passes.
					if (!("String".equalsIgnoreCase(typedDimValue.getClass().getSimpleName().toString()))) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}
			}
		}
	}

	/**
	 * Walks definition arcs from the dimension's element, following each target element's own arcs
	 * in turn, and returns true once a target's name equals the local part of typedDimValue. A
	 * flag of true from a deeper level is kept even if a later arc at that level comes back false.
	 * A cycle in the arcs recurses without end.
	 */
	private boolean testDefinitionArc(String typedDimId, String typedDimValue, boolean flag, TaxonomyDefinedDimension tdd,
			String typedDimName, String factName) {
		if (typedDimValue.contains(":")) {
			if (NameChecker.isQName(typedDimValue)) {
				if (findArcsBySource(typedDimId) != null) {
					List<Arcs> typedArcsList = findArcsBySource(typedDimId);
					for (Arcs typedArcs : typedArcsList) {
						Vertice toVertice = findVertice(typedArcs.getTo(), "definitionArc");
						if (toVertice != null) {
							if (toVertice instanceof Locator) {
								Locator toLoc = (Locator) toVertice;
								if (toLoc.getHref().contains("#")) {
									String toHrefArr[] = toLoc.getHref().split("#", 2);
									XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
									if (toCsvElement != null) {
										if (toCsvElement.getName() != null) {

											// A dimension-default arc whose target is the given
											// member means the default member was written out
											// explicitly, which is reported twice: once as
											// xbrljson27 and once as xbrljson1 sub-code 4.
											if (typedArcs.getArcRole()
													.equals("http://xbrl.org/int/dim/arcrole/dimension-default")) {
												// The comparison uses only the local part, so "a:X"
												// and "b:X" both match an element named X.
												if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
													if (specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrljson27", -1,
																new String[] { typedDimName }, tdd.getLine(),
																tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
														XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 4,
																new String[] { factName, typedDimName }, tdd.getLine(),
																tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
													}

												}
											}

											if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
												return true;
											} else {
												// follow the arc chain from the target element
												flag = testDefinitionArc(toCsvElement.getId(), typedDimValue, flag, tdd,
														typedDimName, factName);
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
		return flag;
	}

}
