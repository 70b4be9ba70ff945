package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.saxon.om.NameChecker;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XbrlCsvToXml {
	private static Logger LOGGER = LogManager.getLogger(XbrlCsvToXml.class);
	private ErrorHamper eh;
	private MetaData emd;
	private final String version;
	private XBRLContainer container;
	/**
	 * Keyed by element name; elementIdMap holds the same elements keyed by id. Both are filled
	 * together.
	 */
	private Map<String, XMLElement> elementMap = new HashMap<String, XMLElement>();
	private Map<String, XMLElement> elementIdMap = new HashMap<String, XMLElement>();
	private List<Arcs> arcsList = new ArrayList<Arcs>();
	private List<Vertice> verticeList = new ArrayList<Vertice>();
	private List<ExtendedLink> extLinkList = new ArrayList<ExtendedLink>();
	List<ArcroleType> arcRoleTypes = new ArrayList<ArcroleType>();
	List<RoleType> roleTypes = new ArrayList<RoleType>();
	private static String[] BCP47 = { "en", "fr", "ar-SA", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-AU", "en-GB",
			"en-IE", "en-US", "en-ZA", "es-ES", "es-MX", "fi-FI", "fr-CA", "fr-FR", "he-IL", "hi-IN", "hu-HU", "id-ID",
			"it-IT", "ja-JP", "ko-KR", "nl-BE", "nl-NL", "no-NO", "pl-PL", "pt-BR", "pt-PT", "ro-RO", "ru-RU", "sk-SK",
			"sv-SE", "th-TH", "tr-TR", "zh-CN", "zh-HK", "zh-TW" };

	private static List<String> BCP47_LIST = Arrays.asList(BCP47);

	private void testDimensions(Dimensions dims, Boolean flagHasCsvData, String tblTemplateName, String colName) {
		// testing for valid unit representation
		if (dims.getValue("unit") != null) {
			com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) dims.getValue("unit").get(0);
			ArrayList<Aspect> aspectList = dims.getValue("unit");
			for (Aspect aspect : aspectList) {
				String unitValue = aspect.getAspectValue();
				// A unit passes if it is a non-empty, non-"#nil" value with a valid
				// representation, or a reference value when there is no CSV data. Every failure is
				// reported at the line and column of the first unit aspect.
				if ((unitValue != null && !unitValue.equals("#nil") && !"".equals(unitValue)
						&& isValidUnitRepresentation(unitValue, dims, tblTemplateName, colName))
						|| (CSVUtils.isReferenceValue(unitValue) && !flagHasCsvData))
					continue;
				else
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] { unitValue },
							unitDim.getLine(), unitDim.getColumn(), dims.getSource().getSystemId().toString(), eh);

			}
		}
		Collection<ArrayList<Aspect>> dimListSet = dims.getAllAspects();

		XMLElement csvElement = null;
		String conceptValue = null;
		for (List<Aspect> dimList : dimListSet) {
			for (Aspect asp : dimList) {
				if (checkTypedDimension(asp)) {
					TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
					String typedDimName = asp.getAspectName();
					String typedDimValue = asp.getAspectValue();
					XMLElement typedDomainElement = null;
					// validating names and spellings of typed dimensions
					if (typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
						// The limit of 2 keeps everything after the first colon as the local name,
						// so "eg:Dim" looks up "Dim". The prefix plays no part in the lookup.
						String[] entityArr = typedDimName.split(":", 2);
						csvElement = elementMap.get(entityArr[1]);
						com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept) csvElement;
						if (conceptElement != null) {
							if (conceptElement.getTypedDomainRef() != null) {
								String typedDomainID = conceptElement.getTypedDomainRef();
								// This drops the first character of the reference and looks the
								// rest up by element name, so "#dom" looks up "dom".
								typedDomainElement = elementMap.get(typedDomainID.substring(1));
								testInvalidDimensionValue(typedDomainElement, csvElement.getId(), typedDimName,
										typedDimValue, tdd);
								testUnsupportedDimensionType(typedDomainElement, dims, tdd);
							} else {
								testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName, typedDimValue,
										tdd);
								testUnsupportedDimensionType(csvElement, dims, tdd);
							}
						} else if (conceptElement == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv47", -1, new String[] { typedDimName },
									tdd.getLine(), tdd.getColumn(), dims.getSource().getSystemId().toString(), eh);
						}
					}
				} else {
					if (asp.getAspectName().equals("concept")) {
						Concept conceptDim = (Concept) asp;
						conceptValue = asp.getAspectValue() == null ? null : asp.getAspectValue();
						// validatePrefix runs only for values that contain a colon and are QNames.
						if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)
								&& validatePrefix(conceptValue, conceptDim.getLine(), conceptDim.getColumn(),
										conceptDim.getSource().getSystemId().toString())) {
							String[] factLocalNames = conceptValue.split(":", 2);
							XMLElement concept = elementMap.get(factLocalNames[1]);
							if (concept != null) {
								if (concept.isAbstract()) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1,
											new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
											conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
											eh);
									// An abstract concept ends the whole method, not just this
									// aspect, so later aspects of this Dimensions object,
									// including any typed dimensions, are never checked.
									return;
								} else {
									if (concept.getType() != null) {
										if (concept.getType().getLocalpart().equals("prefixedContentItemType")
												&& concept.getType().getUri()
														.equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											// Only one xbrlcsv119 report is made for this concept
											// before moving to the next aspect.
											continue;

										} else if (concept.getType().getLocalpart().equals("fractionItemType")
												&& concept.getType().getUri().equals("http://www.xbrl.org/2003/instance")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											continue;

										}
									} else if (concept.getBaseSubstitutionGroup() != null) {
										if (concept.getBaseSubstitutionGroup().equals("tuple")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											continue;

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

	private void testInvalidDimensionValue(XMLElement typedDomainElement, String typedDimId, String typedDimName,
			String typedDimValue, TaxonomyDefinedDimension tdd) {
		if (typedDimValue != null && typedDomainElement != null && checkNillValue(typedDimValue)
				&& !typedDomainElement.getNillable()) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 3, new String[] { typedDimName }, tdd.getLine(),
					tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
		}
		// This is null only for a null or empty id. Otherwise it is a list, possibly empty.
		if (findArcsBySource(typedDimId) != null) {
			List<Arcs> typedArcsList = findArcsBySource(typedDimId);
			for (Arcs typedArcs : typedArcsList) {
				// If the value's local name equals the name of the dimension's default member, it
				// is reported. A value without a colon is never compared.
				if (typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default")) {
					Vertice toVertice = findVertice(typedArcs.getTo(), "definitionArc");
					if (toVertice != null && toVertice instanceof Locator) {
						Locator toLoc = (Locator) toVertice;
						// The part after the first "#" is treated as an element id, so
						// "s.xsd#eg_A" looks up "eg_A".
						if (toLoc.getHref().contains("#")) {
							String[] toHrefArr = toLoc.getHref().split("#", 2);
							XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
							if (toCsvElement != null) {
								if (toCsvElement.getName() != null && typedDimValue.contains(":")) {
									if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 1,
												new String[] { typedDimName }, tdd.getLine(), tdd.getColumn(),
												tdd.getSource().getSystemId().toString(), eh);
									}
								}
							}
						}
					}

				}
			}

		}
		// Type checks run only on non-nil values. The domain type's local part is matched
		// case-insensitively against the XSD name, or exactly against the item type name.
		if (typedDimValue != null && typedDomainElement != null && !checkNillValue(typedDimValue)) {
			if (typedDomainElement.getType() != null) {
				if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Integer")
						|| typedDomainElement.getType().getLocalpart().equals("intItemType")) {
					try {
						int typedDimVal = Integer.parseInt(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Float")
						||typedDomainElement.getType().getLocalpart().equals("floatItemType")) {
					try {
						float typedDimVal = Float.parseFloat(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Double")
						|| typedDomainElement.getType().getLocalpart().equals("doubleItemType")) {
					try {

						double typedDimVal = Double.parseDouble(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Decimal")
						|| typedDomainElement.getType().getLocalpart().equals("decimalItemType")) {
					// A decimal value must contain a dot, and both sides must parse as int.
					// "12.50" passes, while "12" and "3000000000.0" are reported because the
					// second is past the int range. "-1.5" passes since "-1" parses.
					if (typedDimValue.contains(".")) {
						String[] typedDimArr = typedDimValue.split("\\.", 2);
						try {
							int typedDimVal1 = Integer.parseInt(typedDimArr[0]);
							int typedDimVal2 = Integer.parseInt(typedDimArr[1]);
						} catch (NumberFormatException e) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
									tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
						}
					}

					else {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Boolean")
						|| typedDomainElement.getType().getLocalpart().equals("booleanItemType")) {

					try {
						boolean typedDimVal = Boolean.parseBoolean(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("String")
						|| typedDomainElement.getType().getLocalpart().equals("stringItemType")) {
					if (!"String".equalsIgnoreCase(typedDimValue.getClass().getSimpleName().toString())) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}
	}

	private void testUnsupportedDimensionType(XMLElement typedDomainElement, Dimensions dim,
			TaxonomyDefinedDimension tdd) {
		if (typedDomainElement != null) {
			String type = typedDomainElement.getType().getLocalpart();
			// The prefix is stripped before comparing, so "xs:ID" is compared as "ID".
			if (type.contains(":") && NameChecker.isQName(type)) {
				String[] typeArr = type.split(":", 2);
				type = typeArr[1];
			}
			if (type.equals("prefixedContentType") || type.equals("ENTITIES") || type.equals("ENTITY")
					|| type.equals("ID") || type.equals("IDREF") || type.equals("IDREFS") || type.equals("NOTATION")
					|| type.equals("NMTOKEN") || type.equals("NMTOKENS")) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv39", -1, new String[] { tdd.getAspectName(), type },
						tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
			}
		}
	}

	/**
	 * Any aspect whose name is not one of these five core aspects counts as a taxonomy-defined
	 * dimension.
	 */
	private boolean checkTypedDimension(Aspect asp) {
		boolean typedDimensionFlag = false;
		if (asp.getAspectName().equals("entity") || asp.getAspectName().equals("period")
				|| asp.getAspectName().equals("concept") || asp.getAspectName().equals("unit")
				|| asp.getAspectName().equals("language")) {
			typedDimensionFlag = false;
		} else {
			typedDimensionFlag = true;
		}
		return typedDimensionFlag;
	}

	/**
	 * Collects concepts and elements from schema documents, and arcs, vertices and extended links
	 * from linkbase documents. Any exception is logged at info level and stops the loop, leaving
	 * the maps and lists partly filled.
	 */
	private void prepareTaxonomy() {
		try {
			if (container != null) {
				container.getDocumentTree();
				List<Document> docs = container.getDocuments();
				for (Document d : docs) {
					if (d instanceof SchemaDocument) {
						SchemaDocument s = (SchemaDocument) d;
						List<com.valrotra.jCComponents.xbrldm.schema.Concept> concepts = s.getHandler().getCSVConcepts();
						for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : concepts) {

							// Item concepts whose base type is neither an enumeration type nor in
							// DEFINED_ITEM_TYPES are reported, but they are still registered
							// below.
							if ("item".equals(concept.getBaseSubstitutionGroup())
									&& !"enumerationItemType".equals(concept.getBaseType())
									&& !"enumerationSetItemType".equals(concept.getBaseType())
									&& !DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 2, new String[] {
										concept.getName() }, concept.getLineNumber(),
										concept.getColNumber(), emd.getSource().getSystemId().toString(), eh);
							}

							// The first element seen with a given name wins. A later one with the
							// same name is added to neither map, so its id cannot be found in
							// elementIdMap.
							if (!elementMap.containsKey(concept.getName())) {
								elementMap.put(concept.getName(), concept);
								elementIdMap.put(concept.getId(), concept);
							}
						}
						List<com.valrotra.jCComponents.xbrldm.schema.Concept> conceptTuples = s.getHandler()
								.getConceptTuples();
						for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : conceptTuples) {
							if ("item".equals(concept.getBaseSubstitutionGroup())
									&& !"enumerationItemType".equals(concept.getBaseType())
									&& !"enumerationSetItemType".equals(concept.getBaseType())
									&& !DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 2, new String[] {
										concept.getName() }, concept.getLineNumber(),
										concept.getColNumber(), emd.getSource().getSystemId().toString(), eh);
							}

							if (!elementMap.containsKey(concept.getName())) {
								elementMap.put(concept.getName(), concept);
								elementIdMap.put(concept.getId(), concept);
							}
						}
						List<XMLElement> elements = s.getHandler().getCSVElements();
						for (XMLElement e : elements) {
							if (!elementMap.containsKey(e.getName())) {
								elementMap.put(e.getName(), e);
								elementIdMap.put(e.getId(), e);
							}

						}
						if (!s.getHandler().getArcRoleTypes().isEmpty()) {
							arcRoleTypes.addAll(s.getHandler().getArcRoleTypes());
						}
						if (!s.getHandler().getRoleTypes().isEmpty()) {
							roleTypes.addAll(s.getHandler().getRoleTypes());
						}
					} else if (d instanceof LinkbaseDocument) {
						List<Arcs> tempArcsList = new ArrayList<Arcs>();
						List<Vertice> tempVerticeList = new ArrayList<Vertice>();
						LinkbaseDocument lbd = (LinkbaseDocument) d;
						if (lbd.getHandler() != null) {

							if (lbd.getHandler().getLinkbase() != null) {
								LinkbaseStore lbs = lbd.getHandler();
								Linkbase lb = lbs.getLinkbase();
								for (LinkbaseType lbt : lb.getLinkbaseType()) {
									List<ExtendedLink> tempExtLinkList = lbs.getExtendedLinks(lbt);
									extLinkList.addAll(tempExtLinkList);
									for (Arcs arcs : lbs.getAllArcs(lbt)) {
										// Dimension-default arcs whose extended link has the same
										// id but a different group identifier are dropped. They
										// are neither validated nor seen by the default-member
										// check in testInvalidDimensionValue.
										if (arcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default")
												&& extendedListCheck(tempExtLinkList, arcs)) {
											continue;
										} else {
											arcsList.add(arcs);
											tempArcsList.add(arcs);
										}
									}
									verticeList.addAll(lbs.getAllVertices(lbt));
									tempVerticeList.addAll(lbs.getAllVertices(lbt));
								}

							}
						}
						// Arcs are resolved only against vertices of the same linkbase document,
						// while findVertice(String, String) later searches across all documents.
						validateArcs(tempArcsList, tempVerticeList);
					}
				}

			}
		} catch (Exception e) {
			LOGGER.info("error", e);
		}

	}

	/**
	 * Returns true when an extended link has the arc's extended id but a different group
	 * identifier.
	 */
	private boolean extendedListCheck(List<ExtendedLink> extendedLinks, Arcs arcs) {
		for (ExtendedLink extLink : extendedLinks) {

			if (extLink.getId().equals(arcs.getExtendedId())
					&& !extLink.getGroupIdentifier().equals(arcs.getGroupIdentifier())) {
				return true;

			}
		}
		return false;
	}

	/**
	 * A missing source is reported on its own, so an arc with both ends missing gets a single
	 * report naming only the source.
	 */
	private void validateArcs(List<Arcs> arcsList, List<Vertice> verticeList) {
		for (Arcs arcs : arcsList) {
			Vertice source = findVertice(arcs.getFrom(), arcs.getLocalName(), verticeList);
			Vertice target = findVertice(arcs.getTo(), arcs.getLocalName(), verticeList);
			if (source == null) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 3, new String[] { arcs.getFrom() },
						arcs.getLineNumber(), arcs.getColNumber(), emd.getSource().getSystemId().toString(), eh);
			} else if (target == null) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 3, new String[] { arcs.getTo() },
						arcs.getLineNumber(), arcs.getColNumber(), emd.getSource().getSystemId().toString(), eh);
			}

		}
	}

	/**
	 * Returns null for a null or empty id, otherwise a possibly empty list of arcs from every
	 * linkbase.
	 */
	private List<Arcs> findArcsBySource(String source) {
		List<Arcs> arcs = null;
		if (source != null && !source.isEmpty()) {

			arcs = arcsList.stream().filter(arc -> arc.getFrom().equals(source)).collect(Collectors.toList());

		}
		return arcs;
	}

	private List<Arcs> findArcsByTarget(String target) {
		List<Arcs> arcs = null;
		if (target != null && !target.isEmpty()) {
			arcs = arcsList.stream().filter(arc -> arc.getTo().equals(target)).collect(Collectors.toList());
		}
		return arcs;
	}

	/**
	 * Searches vertices from all linkbases, and the first match wins. "labelArc" matches only
	 * Label vertices and "definitionArc" only Locator vertices. Any other type, or a null or empty
	 * name, yields null.
	 */
	private Vertice findVertice(String verticeName, String verticeType) {
		if (verticeName != null && !verticeName.isEmpty()) {
			Vertice vert = null;
			for (Vertice vertice : verticeList) {
				if (verticeType.equals("labelArc")) {
					if (vertice instanceof Label) {
						if (vertice.getLabel().equals(verticeName)) {
							vert = vertice;
							break;
						}
					}
				} else if (verticeType.equals("definitionArc")) {
					if (vertice instanceof Locator) {
						if (vertice.getLabel().equals(verticeName)) {
							vert = vertice;
							break;
						}
					}
				}
			}
			return vert;
		} else
			return null;
	}

	/**
	 * Ignores the type argument and matches any vertex in the given list by its xlink label.
	 */
	private Vertice findVertice(String verticeName, String verticeType, List<Vertice> verticeList) {
		if (verticeName != null && !verticeName.isEmpty()) {
			Vertice vert = null;
			for (Vertice vertice : verticeList) {
					if (vertice.getLabel().equals(verticeName)) {
						vert = vertice;
						break;
					}
			}
			return vert;
		} else
			return null;
	}

	/**
	 * Linear search by URI over role types from all schemas. The first match wins, and null means
	 * none was declared.
	 */
	private ArcroleType findArcRole(String value) {
		for (ArcroleType arcRoleType : arcRoleTypes) {
			if (arcRoleType.getArcroleURI().equals(value)) {
				return arcRoleType;
			}
		}
		return null;
	}

	private RoleType findRole(String value) {
		for (RoleType roleType : roleTypes) {
			if (roleType.getRoleURI().equals(value)) {
				return roleType;
			}
		}
		return null;
	}

	/**
	 * Maps "#nil" to null and "#empty" to "", and returns other values unchanged. factValue must
	 * not be null, or equals throws a NullPointerException.
	 */
	private String updateSpecialValue(String factValue) {
		if (factValue.equals("#nil")) {
			return null;
		} else if (factValue.equals("#empty")) {
			return "";
		} else {
			return factValue;
		}
	}

}
