package com.valrotra.oim.csv.transformer;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.Unit;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

public class XbrlCsvToXml {
	private ErrorHamper eh;
	private MetaData emd;
	private Map<String, String> prefixMap = new HashMap<>();
	private final String version;
	private Tables tables;
	private TableTemplates tableTemplates;
	private Namespaces namespaces;
	private Map<String, XMLElement> elementMap = new HashMap<>();

	/**
	 * Checks each table template for a column named like the template and for dimensions shared
	 * between the columns listed in a column's propertiesFrom.
	 */
	private void testTableTemplates() {

		if (tableTemplates != null && !tableTemplates.getTableTemplateNames().isEmpty()) {
			Set<String> tableTemplateNames = tableTemplates.getTableTemplateNames();
			for (String tableTemplateName : tableTemplateNames) {
				TableTemplate tTemplate = tableTemplates.getTableTemplateFor(tableTemplateName);
				if (tTemplate.getColumns() != null) {
					Set<String> cNames = tTemplate.getColumns().getColumnNames();

					// A column named like its own template is reported, and the template's other
					// checks still run.
					if (cNames.contains(tableTemplateName)) {
						// Error xbrlcsv17
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv17", 1, new String[] { tableTemplateName },
								tTemplate.getLine(), tTemplate.getColumn(),
								tTemplate.getSource().getSystemId().toString(), eh);

					}
					PropertyGroups propertyGroups1;
					PropertyGroups propertyGroups2;
					Collection<String> propertiesFromList = null;
					// Error xbrlcsv48
					for (String cName : cNames) {
						Column tempCol = tTemplate.getColumns().getColumnFor(cName);
						if (tempCol.getPropertiesFrom() != null) {
							propertiesFromList = tempCol.getPropertiesFrom().getAll();
						}
						// Only columns with two or more propertiesFrom entries are checked,
						// because a single source cannot clash with another.
						if (propertiesFromList != null && propertiesFromList.size() > 1) {
							Object[] propertiesFromArr = propertiesFromList.toArray();
							for (int i = 0; i < propertiesFromList.size(); i++) {
								// Compares each unordered pair of propertiesFrom entries once;
								// with three entries that is (0,1), (0,2) and (1,2).
								for (int j = i + 1; j < propertiesFromList.size(); j++) {
									Collection<ArrayList<Aspect>> dimlist1 = new ArrayList<>();
									Collection<ArrayList<Aspect>> dimlist2 = new ArrayList<>();
									propertyGroups1 = tTemplate.getColumns()
											.getColumnFor(propertiesFromArr[i].toString()).getPropertyGroups();
									propertyGroups2 = tTemplate.getColumns()
											.getColumnFor(propertiesFromArr[j].toString()).getPropertyGroups();

									// If either column has no property groups, both lists stay
									// empty and the pair yields no report.
									if (propertyGroups1 != null && propertyGroups2 != null) {
										Set<Map.Entry<String, FactPropertyGroup>> entries1 = propertyGroups1
												.getAllEntries();
										Set<Map.Entry<String, FactPropertyGroup>> entries2 = propertyGroups2
												.getAllEntries();

										for (Map.Entry<String, FactPropertyGroup> entry1 : entries1) {
											FactPropertyGroup factPropertyGroup1 = entry1.getValue();
											if (factPropertyGroup1 != null && factPropertyGroup1.getDimensions() != null) {
												dimlist1.addAll(factPropertyGroup1.getDimensions().getAllAspects());
											}
										}

										for (Map.Entry<String, FactPropertyGroup> entry2 : entries2) {
											FactPropertyGroup factPropertyGroup2 = entry2.getValue();
											if (factPropertyGroup2 != null && factPropertyGroup2.getDimensions() != null) {
												dimlist2.addAll(factPropertyGroup2.getDimensions().getAllAspects());
											}
										}
									}
									for (ArrayList<Aspect> aspList1 : dimlist1) {
										for (Aspect asp1 : aspList1) {
											// An aspect list that also appears whole in the other
											// column is reported at the first column's property
											// groups.
											if (dimlist2.contains(aspList1)) {
												// Error xbrlcsv48
												XBRLCSVRuleReporterImpl
														.report(version, "xbrlcsv48", -1,
																new String[] { tableTemplateName, cName,
																		propertiesFromArr[i].toString(),
																		propertiesFromArr[j].toString(),
																		asp1.getAspectName() },
																propertyGroups1.getLine(), propertyGroups1.getColumn(),
																propertyGroups1.getSource().getSystemId().toString(),
																eh);
											}
											// Typed dimensions clash by aspect name alone,
											// whatever their values, and this case is reported at
											// the second column's property groups.
											if (checkTypedDimension(asp1)) {
												for (ArrayList<Aspect> aspList2 : dimlist2) {
													for (Aspect asp2 : aspList2) {
														if (asp2.getAspectName().equals(asp1.getAspectName())) {
															// Error xbrlcsv48
															XBRLCSVRuleReporterImpl
																	.report(version, "xbrlcsv48", -1,
																			new String[] { tableTemplateName, cName,
																					propertiesFromArr[i].toString(),
																					propertiesFromArr[j].toString(),
																					asp1.getAspectName() },
																			propertyGroups2.getLine(),
																			propertyGroups2.getColumn(),
																			propertyGroups2.getSource().getSystemId()
																					.toString(),
																			eh);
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
	}

	/**
	 * Reports link type keys not declared in documentInfo link types, and link group keys not
	 * declared in documentInfo link groups.
	 */
	private void testLinks() {
		if (emd.getLinks() != null  && emd.getLinks().getAllEntries() !=null) {

			Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = emd.getLinks().getAllEntries();
			for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
				String linkTypeKey = linkTypeEntry.getKey();
				// Error xbrlcsv45
				if (!emd.getDocumentInfo().getLinkTypes().getLinkTypesName().contains(linkTypeKey)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv45", -1, new String[] { linkTypeKey },
							linkTypeEntry.getValue().getLine(), linkTypeEntry.getValue().getColumn(),
							emd.getSource().getSystemId().toString(), eh);
				}

				if (linkTypeEntry.getValue() != null && linkTypeEntry.getValue().getAllEntries() != null) {
					// Error xbrlcsv45
					Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = linkTypeEntry.getValue().getAllEntries();
					for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
						String linkGroupKey = linkGroupEntry.getKey();
						if (!emd.getDocumentInfo().getLinkGroups().getLinkGroupsName().contains(linkGroupKey)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv45", -1, new String[] { linkGroupKey },
									linkGroupEntry.getValue().getLine(), linkGroupEntry.getValue().getColumn(),
									emd.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

		}
	}

	/**
	 * Checks the entity, concept and unit dimensions of one column of a table. The template name
	 * used in reports comes from the table's template.
	 */
	private void validateDimensions(Dimensions dim, String tblName, String colName) {
		String templateName;
		templateName = tables.getTableFor(tblName).getTemplate().getTemplateName();
		if (dim.getValue("entity") != null) {
			ArrayList<Aspect> aspectList = dim.getValue("entity");
			for (Aspect aspect : aspectList) {
				Entity entityDim = (Entity) aspect;
				String entityValue = aspect.getAspectValue();
				// "#none" marks an absent entity and skips the format and scheme checks.
				if (entityValue != null && !entityValue.equals("#none")) {
					String[] entityArr = getDimensionsValue(entityValue, aspect.getAspectName(), tblName, false, 1,
							entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString());
					entityValue = entityArr[0];
					Boolean.parseBoolean(entityArr[1]);

					if (entityValue != null && !CSVUtils.isSQName(entityValue)) {
						// Error xbrlcsv31
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv31", -1, new String[] { entityValue },
								entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),
								eh);
					}
					// The prefix is looked up in prefixMap only after validatePrefix passes and
					// the value has a colon.
					if (validatePrefix(entityValue, entityDim.getLine(), entityDim.getColumn(),
							entityDim.getSource().getSystemId().toString()) && entityValue != null
							&& entityValue.contains(":")) {
						// The limit of 2 keeps later colons in the local part, so "a:b:c" gives
						// prefix "a" and local part "b:c".
						String ent[] = entityValue.split(":", 2);
						String scheme = prefixMap.get(ent[0]);
						if (scheme.equals("https://xbrl.org/2021/entities") && ent[1].equals("NA")) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv112", -1, new String[] { scheme, ent[1] },
									entityDim.getLine(), entityDim.getColumn(),
									entityDim.getSource().getSystemId().toString(), eh);

						}
					}
				}
			}
		}
		if (dim.getValue("concept") != null) {
			// All concept reports in this block use the position of the first concept aspect, even
			// while later aspects are checked.
			Concept conceptDim = (Concept) dim.getValue("concept").get(0);
			ArrayList<Aspect> aspectList = dim.getValue("concept");
			for (Aspect aspect : aspectList) {
				String conceptValue = aspect.getAspectValue() == null ? null : aspect.getAspectValue();
				if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)
						&& validatePrefix(conceptValue, conceptDim.getLine(), conceptDim.getColumn(),
								conceptDim.getSource().getSystemId().toString())) {
					// The concept is looked up in elementMap by local part only; the prefix plays
					// no part in the lookup.
					String factLocalNames[] = conceptValue.split(":", 2);
					XMLElement concept = elementMap.get(factLocalNames[1]);
					if (concept != null) {
						if (concept.isAbstract()) {
							// Error xbrlcsv120
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1,
									new String[] { templateName, conceptValue }, conceptDim.getLine(),
									conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							// Leaves validateDimensions at once, so an abstract concept also skips
							// the remaining concept aspects and every unit check for this
							// dimension set.
							return;
						}
						if (concept.getType() != null) {
							// A type matches only when both its local part and its namespace URI
							// match.
							if (concept.getType().getLocalpart().equals("prefixedContentItemType") && concept
									.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
								// Error xbrlcsv119
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2,
										new String[] { templateName, conceptValue }, conceptDim.getLine(),
										conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							} else if (concept.getType().getLocalpart().equals("fractionItemType") && concept.getType()
									.getUri().equals("http://www.xbrl.org/2003/instance")) {
								// Error xbrlcsv119
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
										new String[] { templateName, conceptValue }, conceptDim.getLine(),
										conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							}

						} else if (concept.getBaseSubstitutionGroup() != null
								&& concept.getBaseSubstitutionGroup().equals("tuple")) {
							// Error xbrlcsv119
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
									new String[] { templateName, conceptValue }, conceptDim.getLine(),
									conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}
		}
		if (dim.getValue("unit") != null) {
			ArrayList<Aspect> aspectList = dim.getValue("unit");
			for (Aspect aspect : aspectList) {
				Unit unitDim = (Unit) aspect;
				String unitValue = aspect.getAspectValue();
				// "#nil" and empty unit values skip unit validation.
				if (unitValue != null && !unitValue.equals("#nil") && !"".equals(unitValue)) {
					if (NameChecker.isQName(unitValue) && validatePrefix(unitValue, unitDim.getLine(),
							unitDim.getColumn(), unitDim.getSource().getSystemId().toString())) {
						String factLocalNames[] = unitValue.split(":", 2);
						XMLElement concept = elementMap.get(factLocalNames[1]);
						if (!isValidUnitRepresentation(unitValue, dim, templateName, colName) || unitValue.equals("#nil")) {
							// Error xbrlcsv96
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] { unitValue },
									unitDim.getLine(), unitDim.getColumn(), dim.getSource().getSystemId().toString(),
									eh);
						}

					}
				}
			}

		}
	}

	/**
	 * Checks link groups and link types in documentInfo against the reserved names; does nothing
	 * without metadata or documentInfo.
	 */
	private void testLinkPrefix() {
		if (emd != null && emd.getDocumentInfo() != null) {
			// Reserved names that a link group or link type may use only with exactly these URIs;
			// any other value is reported as xbrlcsv117.
			Map<String, String> reservedLinkPrefixMap = new HashMap<>();
			reservedLinkPrefixMap.put("footnote", "http://www.xbrl.org/2003/arcrole/fact-footnote");
			reservedLinkPrefixMap.put("explanatoryFact", "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
			reservedLinkPrefixMap.put("_", "http://www.xbrl.org/2003/role/link");

			if (emd.getDocumentInfo().getLinkGroups() != null) {
				LinkGroups linkGroups = emd.getDocumentInfo().getLinkGroups();
				for (String linkGroupName : linkGroups.getLinkGroupsName()) {
					if (reservedLinkPrefixMap.containsKey(linkGroupName)) {
						String linkGroupValue = linkGroups.getValueFor(linkGroupName);
						if (!reservedLinkPrefixMap.get(linkGroupName).equals(linkGroupValue)) {
							// Error xbrlcsv117
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1,
									new String[] { linkGroupName, linkGroupValue }, linkGroups.getLine(), linkGroups.getColumn(),
									linkGroups.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			if (emd.getDocumentInfo().getLinkTypes() != null) {
				LinkTypes linkTypes = emd.getDocumentInfo().getLinkTypes();
				for (String linkTypeName : linkTypes.getLinkTypesName()) {
					if (reservedLinkPrefixMap.containsKey(linkTypeName)) {
						String linkTypeValue = linkTypes.getValueFor(linkTypeName);
						if (!reservedLinkPrefixMap.get(linkTypeName).equals(linkTypeValue)) {
							// Error xbrlcsv117
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1,
									new String[] { linkTypeName, linkTypeValue }, linkTypes.getLine(), linkTypes.getColumn(),
									linkTypes.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports a cell value that looks like a special value but is not a valid one. Nothing is
	 * checked when the template has no columns.
	 */
	private void checkUnknownSpecialValue(Columns cols, String asString, String tableName, int row, int col,
			String colName, Table table){
		cols.getColumnNames();
		if (cols.getColumnNames().size() > 0) {
			Column csvCol = cols.getColumnFor(colName);
			// Comment columns are exempt from the special-value check.
			if(csvCol!=null && csvCol.getComment() !=null &&csvCol.getComment().isComment()) {
				return;
			}
			// Row and column are zero-based here and are reported one-based, so row 0 appears as
			// 1.
			if(CSVUtils.isSpecialValueString(asString) && !CSVUtils.isValidSpecialValue(asString)) {
				// Error xbrlcsv50
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv50", -1, new String[] { asString }, row + 1,
						col + 1, table.getUrl().getUrl(), eh);
			}
		}

	}

	/**
	 * Reports a value that names none of the column's property groups; columns without property
	 * groups are not checked.
	 */
	private void checkUnknownPropertygroup(Column factColumn, String asString, Table table, int row, int col) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			Set<String> propertyGroupKeys = factColumn.getPropertyGroups().getFactPropertyGroupNames();
			if (!propertyGroupKeys.contains(asString)) {
				// Error xbrlcsv51
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv51", -1,
						new String[] { table.getTemplate().getTemplateName(), asString }, row, col,
						factColumn.getSource().getSystemId().toString(), eh);
			}
		}
	}

	/**
	 * Folds the dimensions of every property group into fpgDimensions, in the iteration order of
	 * the group names. Without property groups the argument is returned unchanged.
	 */
	private Dimensions processDimensions(Column factColumn, Dimensions fpgDimensions) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			DimensionsAggregator dimAgg = new DimensionsAggregator();
			PropertyGroups propGrps = factColumn.getPropertyGroups();
			Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
			for (String fpgName : fpgNames) {
				FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
				if (fpg.getDimensions() != null) {
					if (fpg.getDimensions().getValue("concept") != null) {
						ArrayList<Aspect> aspectList = fpg.getDimensions().getValue("concept");
						for (Aspect aspect : aspectList) {
							Concept conceptDim = (Concept) aspect;
							String conceptValue = aspect == null ? null : aspect.getAspectValue();
							if (conceptValue != null && conceptValue.contains(":")
									&& NameChecker.isQName(conceptValue) && validatePrefix(conceptValue,
											conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())) {
								String factLocalNames[] = conceptValue.split(":", 2);
								XMLElement concept = elementMap.get(factLocalNames[1]);
								// An unknown concept is reported, but its group's dimensions are
								// still aggregated below.
								if (concept == null) {
									// Error xbrlcsv114
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv114", -1,
											new String[] { conceptValue }, conceptDim.getLine(), conceptDim.getColumn(),
											conceptDim.getSource().getSystemId().toString(), eh);
								}
							}
						}
					}
					fpgDimensions = dimAgg.baseDimensionsAggregator(fpgDimensions, fpg.getDimensions(), namespaces);
				}
			}
		}
		return fpgDimensions;
	}

	/**
	 * When several property groups set decimals, the last one in name iteration order wins.
	 * Without any, the argument is returned unchanged.
	 */
	private Decimals processDecimals(Column factColumn, Decimals fpgDecimals) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			new DimensionsAggregator();
			PropertyGroups propGrps = factColumn.getPropertyGroups();
			Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
			for (String fpgName : fpgNames) {
				FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
				if (fpg.getDecimals() != null) {
					fpgDecimals = fpg.getDecimals();
				}
			}
		}
		return fpgDecimals;
	}

}
