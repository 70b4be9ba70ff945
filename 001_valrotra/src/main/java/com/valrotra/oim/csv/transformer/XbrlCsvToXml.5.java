package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.SegmentImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.om.NameChecker;

public class XbrlCsvToXml {
	private ErrorHamper eh;
	private Map<String, String> prefixMap = new HashMap<String, String>();
	private Map<String, String> nsMap = new HashMap<String, String>();
	private final String version;
	private Tables tables;
	/**
	 * Keyed by element local name, and used for concept and dimension lookups.
	 */
	private Map<String, XMLElement> elementMap = new java.util.HashMap<String, XMLElement>();
	/**
	 * Keyed by element id, and used to follow typed domain refs.
	 */
	private Map<String, XMLElement> elementIdMap = new java.util.HashMap<String, XMLElement>();
	private static List<String> BCP47_LIST = Arrays.asList(BCP47);

	/**
	 * Creates a {@link Fact} from the datatable cell at the given row and column, using the
	 * column's dimensions and decimals, and adds it to the fact list when it is valid.
	 * 
	 * @param datatable
	 * @param column
	 * @param dim      {@link Dimensions} object
	 * @param decimals
	 * @param tblName
	 * @param rowId
	 * @param colHeader
	 * @param row
	 * @param col
	 */
	private void createFact(Datatable datatable,Column column, Dimensions dim, Decimals decimals,String tblName, String rowId, String colHeader, int row,
			int col)  {
		// This carries the last unit's parameter flag into the decimals check.
		Boolean hasParameter = false;
		XMLElement concept = null;
		String factValue = datatable.getAsString(row, col);
		String conceptValue = dim.getValue("concept").get(0).getAspectValue();
		Concept conceptDim = (Concept)dim.getValue("concept").get(0);
		String templateName = tables.getTableFor(tblName).getTemplate().getTemplateName();
		if (conceptValue != null) {
			Fact fact = new FactImpl("MEMORY");
			// getDimensionsValue returns the resolved value at [0], "true" or "false" for whether
			// it came from a parameter at [1], and, as used below, a parameter index at [2].
			String[] conceptArr = getDimensionsValue(conceptValue, "concept", tblName, false, row, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString());
				conceptValue = conceptArr[0];
				boolean hasConceptParam = Boolean.parseBoolean(conceptArr[1]);
				// An empty resolved concept is reported as xbrlcsv113 when it came from a
				// parameter and as xbrlcsv30 otherwise. The concept stays null, so no fact is
				// made.
				if(conceptValue != null && conceptValue.isEmpty()) {
					if(hasConceptParam) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv113", -1, new String[] {colHeader},conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
					}
					else {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv30", -1, new String[] {templateName, colHeader,conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
					}
				}
				else if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue) && validatePrefix(conceptValue,conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())) {
					String[] factLocalNames = conceptValue.split(":", 2);
					// Concepts are found by local name only; the prefix is not used for the
					// lookup.
					concept = elementMap.get(factLocalNames[1]);
					// xbrl:note is not in elementMap, so a string-typed concept is built for it
					// each time. The xbrli namespace is registered before its type is resolved.
					if (concept == null && conceptValue.equals("xbrl:note")) {
						concept = new ConceptImpl("MEMORY");

						concept.setId(factLocalNames[1]);
						concept.setName(factLocalNames[1]);
						if (!nsMap.containsKey("xbrli")) {
							nsMap.put("xbrli", "http://www.xbrl.org/2003/instance");
						}
						concept.setType(getQnameFromSqName("xbrli:stringItemType", prefixMap,conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString()));

					}
					else if(concept != null) {
						// Abstract, prefixedContentItemType, fractionItemType and tuple concepts
						// return at once, and no fact is added.
						if(concept.isAbstract()) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
							return;
						}
						else if(concept.getType() != null) {
							if (concept.getType().getLocalpart().equals("prefixedContentItemType") && concept.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								return;
							}
							else if (concept.getType().getLocalpart().equals("fractionItemType") && concept.getType().getUri().equals("http://www.xbrl.org/2003/instance")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								return;
							}
						}
						else if(concept.getBaseSubstitutionGroup() != null && concept.getBaseSubstitutionGroup().equals("tuple")) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
							return;
						}

					}
					fact.setLocalNamespace(prefixMap.get(factLocalNames[0]));
					fact.setLocalName(factLocalNames[1]);

				} 
				else {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv30", -1, new String[] {templateName, colHeader,conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
				}
				// Everything below needs a resolved concept. Item types are compared by the local
				// part of the concept type only.
				if (concept != null) {
					fact.setType(concept.getType().getLocalpart());
					Context ctx = new ContextImpl("MEMORY");
					ctx.setHasScenario(false);

					if (dim.getValue("unit") != null) {
						ArrayList<Aspect> aspectList = dim.getValue("unit");
						for (Aspect aspect : aspectList) {
							com.valrotra.oim.csv.dm.metadata.Unit unitDim=(com.valrotra.oim.csv.dm.metadata.Unit)aspect;
							String unitValue = aspect.getAspectValue();
							// A null, empty or "#nil" unit is reported and that unit aspect is
							// skipped. "#none" below means the fact has no unit.
							if(unitValue == null || unitValue.equals("#nil") || "".equals(unitValue)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] {  unitValue}, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
								continue;
							}
							
							String[] unitArr = getDimensionsValue(unitValue, aspect.getAspectName(), tblName, false, row, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString());
							unitValue = unitArr[0];
							// hasParameter is overwritten for every unit aspect, so only the last
							// unit's parameter flag reaches the decimals check for non-numeric
							// concepts further down. It stays false when there is no unit aspect.
							hasParameter = Boolean.valueOf(unitArr[1]);
							boolean hasUnitParam = Boolean.parseBoolean(unitArr[1]);
							int paramIndex = Integer.parseInt(unitArr[2]);
							
								
							if (unitValue != null && !unitValue.equals("#none")) {
								if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									Unit unit = createUnit(unitValue,unitDim);
									fact = setUniqueUnit(unit, fact);
									if(!isValidUnitRepresentation(unitValue, dim, templateName, colHeader) || unitValue.equals("#nil")) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] {  unitValue}, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
									}
									// A unit supplied by a parameter next to an empty fact value
									// must be accepted by checkUnitUsed, otherwise it is reported.
									if(hasUnitParam && (factValue == null || factValue.isEmpty())) {
										if(!checkUnitUsed(tblName, col, row,paramIndex, hasParameter)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
										}
									}


								}
								else if (NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									if(hasUnitParam && paramIndex != -1) {
										if(!checkUnitUsed(tblName, col, row,paramIndex, hasParameter)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]  { colHeader},unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
										}
									}

								}
							}
						}
					}
					if (dim.getValue("language") != null) {
						ArrayList<Aspect> aspectList = dim.getValue("language");
						for (Aspect aspect : aspectList) {
							String languageValue = aspect.getAspectValue();
							Language langDim=(Language)aspect;
							if (languageValue != null) {
								String[] langArr = getDimensionsValue(languageValue, aspect.getAspectName(), tblName, false, row, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString());
								languageValue = langArr[0];
								boolean hasLangParam = Boolean.parseBoolean(langArr[1]);
								// xml:lang is set only on non-numeric item types. The BCP 47 check
								// below runs for every type.
								if (NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									if(validatePrefix(languageValue, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString())) {
										fact.setXmllang(languageValue);
									}

								}
								else if(concept.getType().getLocalpart().equals("noLangStringItemType")) {
									if(hasLangParam) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader}, row, col, column.getSource().getSystemId().toString(),eh);
									}
								}
								if(!BCP47_LIST.contains(languageValue) && !"".equals(languageValue)){
									XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv97", -1, new String[] { templateName, colHeader, languageValue}, langDim.getLine(), langDim.getColumn(), column.getSource().getSystemId().toString(),eh);
									XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv127", -1, new String[] { languageValue}, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString(),eh);
								}

							}
						}
					}
					// Only the first entity aspect is used, and "#none" leaves the context without
					// an entity.
					if (dim.getValue("entity") != null) {
						String entityValue = dim.getValue("entity").get(0).getAspectValue();
						Entity entityDim=(Entity)dim.getValue("entity").get(0);
						if (entityValue != null && !entityValue.equals("#none") ) {
							String [] entityArr = getDimensionsValue(entityValue, "entity", tblName, false, row, entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString());
							entityValue = entityArr[0];
							boolean hasEntityParam = Boolean.parseBoolean(entityArr[1]);
							// A malformed entity is reported, but processing goes on with the same
							// value.
							if (entityValue != null && !CSVUtils.isSQName(entityValue)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv31", -1, new String[] {entityValue}, entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),eh);
							} 
							if (validatePrefix(entityValue,entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString()) && entityValue != null && entityValue.contains(":")) {                                                   
								String [] ent = entityValue.split(":", 2);     
								String scheme = prefixMap.get(ent[0]);
								// The entities scheme with local name "NA" means no entity. It
								// must not carry a fact value, and no identifier is set.
								if(scheme.equals("https://xbrl.org/2021/entities") && ent[1].equals("NA")) {
									if(factValue != null && !factValue.isEmpty()) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv112", -1, new String[] {scheme, ent[1]},entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),eh);
									}
								}
								else {
									com.valrotra.jCComponents.xbrldm.instance.Entity entity;
									// The existing entity is reused so that a segment added later
									// joins the same identifier.
									if(ctx.getEntity() != null) {
										entity = ctx.getEntity();
									}
									else {
										entity = new EntityImpl("MEMORY");
									}
									entity.setIdentifierScheme(scheme);
									entity.setIdentifierValue(ent[1]);
									ctx.setEntity(entity);
								}
							}
						}

					}
					if (dim.getValue("period") != null) {
						Period period =  new PeriodImpl("MEMORY");
						com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period)dim.getValue("period").get(0);
						String periodValue = dim.getValue("period").get(0).getAspectValue();
						if (periodValue != null) {
							String[] periodArr = getDimensionsValue(periodValue, "period", tblName, true, row, periodDim.getLine(), periodDim.getColumn(), dim.getSource().getSystemId().toString());
							periodValue = periodArr[0];
							boolean hasPeriodParam = Boolean.parseBoolean(periodArr[1]);
							// paramName is the raw aspect value before parameter resolution, so
							// noTableHeader sees the parameter reference rather than the resolved
							// period.
							String paramName = dim.getValue("period").get(0).getAspectValue();
							// The period is skipped when a parameter resolves to nothing and
							// noTableHeader holds, or whenever a parameter-driven period meets an
							// empty fact value.
							if ( !((hasPeriodParam && periodValue == null) && noTableHeader(paramName, tblName)) && !(hasPeriodParam && (factValue == null || factValue.isEmpty()))) {
								if(!hasPeriodParam && periodValue != null && (periodValue.equals("#nil") || periodValue.equals(""))) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv32", -1, new String[] { periodValue }, periodDim.getLine(), periodDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								}
								else if(periodValue != null) {
									period = createPeriod(period, periodValue ,periodDim);
									ctx.setPeriod(period);
								}
							}

							// An instant concept with a duration period is reported as variant 1;
							// the reverse is reported as variant 2.
							com.valrotra.jCComponents.xbrldm.schema.Concept c1 = (com.valrotra.jCComponents.xbrldm.schema.Concept)concept;
							if (c1.getPeriodType() != null && c1.getPeriodType().equals("instant") && period.getPeriodType() != null && period.getPeriodType().equals("duration")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv116", 1, new String[] { periodValue}, periodDim.getLine(), periodDim.getColumn(), column.getSource().getSystemId().toString(),eh);
							} else if (c1.getPeriodType() != null && c1.getPeriodType().equals("duration") && period.getPeriodType() != null && period.getPeriodType().equals("instant")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv116", 2, new String[] { periodValue }, periodDim.getLine(), periodDim.getColumn(), column.getSource().getSystemId().toString(),eh);
							}

						}
						else {
							period.setPeriodType("forever");
							ctx.setPeriod(period);
						}

					}
					Collection<ArrayList<Aspect>> dimListSet  = dim.getAllAspects();
					XMLElement csvElement = null;
					List<TypedMember> typedMembersList = new ArrayList<>();
					List<ExplicitMember> explicitMembersList = new ArrayList<>();
					for (ArrayList<Aspect> aspList : dimListSet) {
						// Only the first aspect of each aspect list is looked at.
						Aspect asp = aspList.get(0);
						if (checkTypedDimension(asp)) {
							TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
							String typedDimName = asp.getAspectName();
							String typedDimValue = asp.getAspectValue();
							String[] entityValueArr = getDimensionsValue(typedDimValue, asp.getAspectName(), tblName, false, row, tdd.getLine(), tdd.getColumn(),tdd.getSource().getSystemId().toString());
							typedDimValue = entityValueArr[0];
							boolean hastypedDomainParam = Boolean.parseBoolean(entityValueArr[1]);

							// The literal string "null" is treated as no dimension name.
							// Dimensions with the xbrl prefix and the unprefixed name "noteId" are
							// reserved and reported.
							if (!"null".equals(typedDimName) && typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
								if("xbrl".equals(typedDimName.substring(0, typedDimName.indexOf(":")))) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv40", -1, new String[] { typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
								}
							}
							else if (typedDimName.equals("noteId")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv43", -1, new String[] {},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
							}
							if(validatePrefix(typedDimName,tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString())) {
								XMLElement typedDomainElement = null;
								if (!"null".equals(typedDimName) && typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
									String [] entityArr = typedDimName.split(":", 2);
									csvElement = elementMap.get(entityArr[1]);
									if(csvElement != null) {
										com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept)csvElement;
										if(conceptElement.getTypedDomainRef() != null) {
											String typedDomainID = conceptElement.getTypedDomainRef();
											// The typed domain ref must contain '#'. The id after
											// the first '#' is looked up, so "dom.xsd#d_Id" finds
											// the element with id "d_Id".
											typedDomainElement = elementIdMap.get(typedDomainID.split("#", 2)[1]);
											
											testInvalidDimensionValue(typedDomainElement, csvElement.getId(), typedDimName, typedDimValue, tdd);
											testUnsupportedDimensionType(typedDomainElement, dim, tdd);

										}
										else {
											testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName, typedDimValue, tdd);
											testUnsupportedDimensionType(csvElement, dim, tdd);
										}
									}		
									else {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv47", -1, new String[] {  typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
									}
								}
								else if(!"null".equals(typedDimName)){
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv41", -1, new String[] {  typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
								}
								if(typedDomainElement != null) {
									TypedMember  typedMember = new TypedMemberImpl("MEMORY");
									typedMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									typedMember.setDomain(typedDomainElement.getName());
									typedMember.setDomainMember(typedDimValue);
									typedMember.setLocalNamespace(typedDomainElement.getTargetNamespace());
									typedMembersList.add(typedMember);
								}
								else {
									ExplicitMember explicitMember = new ExplicitMemberImpl("MEMORY");
									explicitMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									explicitMember.setDomainMember(getQnameFromSqName(typedDimValue, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									explicitMembersList.add(explicitMember);
								}
							}
							// A dimension value from a parameter next to an empty fact value is
							// reported.
							if(hastypedDomainParam && (factValue == null || factValue.isEmpty())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
							}
						}
					}
					List<TaxonomyDefinedDimension> taxDimList = dim.getTaxonomyDefinedDimensions();
					for (TaxonomyDefinedDimension taxDim : taxDimList) {
						getParameterValue(taxDim.getValue(), tblName, false, row, true);
					}
					if(!typedMembersList.isEmpty() || !explicitMembersList.isEmpty()) {
						// Members go into the segment or the scenario as getContextElement
						// decides. The entity block above must run first so the segment attaches
						// to its entity.
						String contextElement = getContextElement(concept);
						if(contextElement.equals("segment")) {
							Segment factSegment = new SegmentImpl("MEMORY"); 
							factSegment.setTypedMembers(typedMembersList);
							factSegment.setExplicitMembers(explicitMembersList);
							com.valrotra.jCComponents.xbrldm.instance.Entity entity;
							if(ctx.getEntity() != null) {
								entity = ctx.getEntity();
							}
							else {
								entity = new EntityImpl("MEMORY");
							}
							entity.setSegment(factSegment); 
							ctx.setEntity(entity);
						}
						else if(contextElement.equals("scenario")) {
							Scenario factScenario = new ScenarioImpl("MEMORY");
							factScenario.setTypedMembers(typedMembersList);
							factScenario.setExplicitMembers(explicitMembersList);
							ctx.setScenario(factScenario);
							ctx.setHasScenario(true);
						}							
					}
					String decimalsParam = "";
					String decimalsValue = "";
					if(decimals != null) {
						decimalsParam = decimals.getDecimals();
					}
					// Decimals are resolved even without a Decimals object, using an empty
					// parameter.
					String [] decimalsArr = getDimensionsValue(decimalsParam, "decimals", tblName, false, row, column.getLine(), column.getColumn(),column.getSource().getSystemId().toString());
					decimalsValue = decimalsArr[0];
					boolean hasDecimalParam = Boolean.parseBoolean(decimalsArr[1]);
					if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
						String dec = getDecimalSuffix(factValue,column);
						// Decimals given both as a value suffix and through a parameter are
						// reported.
						if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty()) && dec != null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
						}
						if(dec != null) {
							// The fact value is cut at its first 'd', and the suffix without its
							// first character becomes decimals. For example, "500d3" keeps "500".
							decimalsValue = dec.substring(1);
							factValue = factValue != null ? factValue.substring(0, factValue.indexOf("d")).trim(): null;
						}
						else if(factValue.equals("INF") || factValue.equals("-INF")){
							if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
							}
							decimalsValue = "INF";
							if(factValue.equals("INF")) {
								factValue = "1";
							}
							else if(factValue.equals("-INF")) {
								factValue = "-1";
							}
						}
						// Decimals are only set when the fact has a value, so an empty or nil fact
						// carries no decimals.
						if(decimalsValue != null && (factValue != null && !factValue.isEmpty())) {
							decimalsValue = decimalsValue.trim();
							if (validDecimals(decimalsValue)) {
								fact.setDecimals(decimalsValue);
							} else {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv33", -1, new String[] { templateName ,decimalsValue}, decimals.getLine(), decimals.getColumn(), decimals.getSource().getSystemId().toString(),eh);
							}
						}
						else { 
							// This is reported only when a decimals parameter resolves to null and
							// invalidDecimal confirms it for the table.
							if(decimals != null && hasDecimalParam && decimalsValue == null && invalidDecimal(decimalsParam, tblName)) {
								reportError("xbrlcsv34", decimalsParam, tblName, decimals.getLine(), decimals.getColumn(), decimals.getSource().getSystemId().toString());
							}
						}

					}
					else if(NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
						if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty())) {
							int paramIndex = Integer.parseInt(decimalsArr[2]);
							// hasParameter here is the flag left by the last unit aspect, not a
							// decimals flag. A parameter that is allowed to be unused clears
							// hasDecimalParam instead of being reported.
							if(!checkDecimalsDynamicConceptUsed(tblName, col, row,paramIndex, hasParameter)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
							}
							else 
								hasDecimalParam = false;
						}
					}
					// If rowId names a column, the row is identified by that cell; otherwise by
					// the 1-based row number. For example, row 0 gives "r_1".
					int headerIndex = datatable.getHeaderIndex(rowId);
					if (rowId != null && headerIndex != -1) {
						rowId = "r_" + datatable.getAsString(row, headerIndex);
					} else {
						rowId = "r_" + (row + 1);
					}
					// For example, table "t1", row "r_1" and column "c2" give the fact id
					// "t1.r_1.c2".
					String id = tblName + "." + rowId + "." + colHeader;
					// The context must be made unique before its id is read for contextRef.
					ctx = getUniqueContext(ctx, rowId, colHeader);
					fact.setContextRef(ctx.getId());
					fact.setId(id);

					// Special values are replaced before the empty-value checks below.
					factValue = updateSpecialValue(factValue);
					// An empty value is reported for a non-nillable concept. It is added as-is for
					// a nillable one, and a non-empty value must pass checkFactValue.
					if((factValue == null || factValue.isEmpty()) && !concept.getNillable()) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
					}
					else if(!((factValue == null || factValue.isEmpty()) && concept.getNillable())) {
						if(checkFactValue(concept, factValue, conceptDim)) {
							fact.setReportValue(factValue); 
							updateFactList(fact);
						}
					}
					else {
						fact.setReportValue(factValue); 
						updateFactList(fact);
					}


				}
				else {
					// An unresolved concept is only reported when the cell has a value.
					if(concept == null && factValue != null && !factValue.isEmpty())
						XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv114", -1, new String[] {conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
				}
		}
		else {
			// The concept aspect has no value at all.
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv113", -1, new String[] { colHeader},conceptDim.getLine(),conceptDim.getColumn(),column.getSource().getSystemId().toString(),eh);	
		}
	}

}
