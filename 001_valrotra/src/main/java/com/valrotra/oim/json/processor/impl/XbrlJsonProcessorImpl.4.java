package com.valrotra.oim.json.processor.impl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {
	
	private JSONReport jsonReport;
	private ErrorHamper eh;
	private final String version;
	private Set<Specification> specList;
	private Map<String, String> prefixMap = new HashMap<>();
	private Map<String, XMLElement> elementMap = new HashMap<>();
	private List<TypedMember> typedMembersList = new ArrayList<>();
	private List<ExplicitMember> explicitMembersList = new ArrayList<>();
	private List<Fact> factList = new ArrayList<>();
	private List<String> factIdList = new ArrayList<>();
	private List<Context> contextList = new ArrayList<>();
	private List<String> contextIdList = new ArrayList<>();
	private Set<Unit> unitSet = new HashSet<>();

	/**
	 * Starts true and is only ever set to false, when a value carries more precision than its
	 * decimals allow.
	 */
	private boolean isCalc11Compatible = true;
	
	/**
	 * Converts each JSON fact into an in-memory fact with its context and unit, reporting rule
	 * violations along the way. It does nothing without a document info, and testFeatures still
	 * runs when the report has no facts.
	 */
	private void processFacts() {
		if(jsonReport!=null && jsonReport.getDocumentInfo()!=null) {

			Facts facts = jsonReport.getFacts();
			Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
			testFeatures(tempFeature);
			if(facts != null && facts.getFactNames().size() > 0) {
				// Duplicate and footnote target checks run once over all facts before any fact is
				// converted.
				testDuplicateFacts(facts);
				testFootnoteTarget(facts);
				//Iterate all the facts
				for (final String factName : facts.getFactNames()) {
					Fact newFact = new FactImpl("MEMORY");
					JSONFact fact = facts.getFactfor(factName);
					Dimensions dim = fact.getDimensions();
					XMLElement csvElement = null;
					if(dim != null && dim.getValue("concept")!=null) {
						Concept concept = (Concept) dim.getValue("concept").get(0);
						String conceptValue = dim.getValue("concept").get(0).getAspectValue();							
						if(conceptValue != null && NameChecker.isQName(conceptValue)) {
							// The limit of 2 keeps any further colons in the local part instead of
							// splitting them off.
							String[] conceptArr = conceptValue.split(":", 2);
							newFact.setLocalNamespace(prefixMap.get(conceptArr[0]));
							newFact.setLocalName(conceptArr[1]);
							// The schema element is looked up by local name alone; the prefix only
							// chooses the namespace given to the new fact.
							csvElement = elementMap.get(conceptArr[1]);
							if(csvElement!=null) {
								com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept)csvElement;
								newFact.setType(conceptElement.getType() != null ? conceptElement.getType().getLocalpart() : null);
								testPeriodDimension(fact, conceptElement, factName);
								//Check for abstract element
								if(conceptElement.isAbstract() && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version,"xbrljson50",-1, new String[] {conceptValue,factName}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
								}
								else if(conceptElement.getType() !=null && specList.contains(Specification.XBRLJSON)) {		
									if(conceptElement.getType().getLocalpart().equals("prefixedContentItemType") && conceptElement.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")){
										XBRLCSVRuleReporterImpl.report(version,"xbrljson53",2, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
									}
									else if(conceptElement.getType().getLocalpart().equals("fractionItemType") && conceptElement.getType().getUri().equals("http://www.xbrl.org/2003/instance")){
										XBRLCSVRuleReporterImpl.report(version,"xbrljson53",1, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
									}									
									// A language dimension is only allowed on facts whose type is
									// in NON_NUMERIC_ITEM_TYPES; any other typed concept carrying
									// one is reported.
									if(!NON_NUMERIC_ITEM_TYPES.contains(conceptElement.getType().getLocalpart()) && fact.getDimensions().getValue("language") != null) {
										XBRLCSVRuleReporterImpl.report(version,"xbrljson51",-1, new String[] {factName}, fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);										
									}
								}
								else if(conceptElement.getBaseSubstitutionGroup() !=null && conceptElement.getBaseSubstitutionGroup().equals("tuple") && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version,"xbrljson53",1, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
								}
								//Check for invalid value
								if(isInvalidValue(fact.getValue()) && !conceptElement.getNillable() && specList.contains(Specification.XBRLJSON)) {	
									XBRLCSVRuleReporterImpl.report(version,"xbrljson2",1, new String[] {factName},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
									XBRLCSVRuleReporterImpl.report(version,"xbrljson49",-1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
								} else if(!isInvalidValue(fact.getValue())) {
									checkFactValueType(conceptElement, fact.getValue(), fact, factName);	
								}
								if(isNonNullNumericFact(csvElement, fact)) {
									if(fact.getDecimals()!=null && specList.contains(Specification.XBRLJSON)) {
										Decimals decimals = fact.getDecimals();
										XBRLCSVRuleReporterImpl.report(version,"xbrljson33",-1, new String[] {factName,decimals.getDecimals()}, decimals.getLine(), decimals.getColumn(),decimals.getSource().getSystemId().toString(), eh);
									}
									if(dim.getValue("unit")!=null && specList.contains(Specification.XBRLJSON)) {
										com.valrotra.oim.csv.dm.metadata.Unit unit = (com.valrotra.oim.csv.dm.metadata.Unit)dim.getValue("unit").get(0);
										XBRLCSVRuleReporterImpl.report(version,"xbrljson34",-1, new String[] {factName}, unit.getLine(), unit.getColumn(),unit.getSource().getSystemId().toString(), eh);
									}
								}else if(fact.getDecimals() !=null){	
									
									// NaN, INF and -INF have no digits to compare with decimals,
									// so they skip the precision check entirely.
									if(!INDEFINITE_NUMERIC_VALUE.contains(fact.getValue())) {										
										// The decimals text is expected to be a plain integer
										// here; "INF" as decimals would not parse.
										int decimalVal = Integer.parseInt(fact.getDecimals().getDecimals());
										if(isNumeric(fact.getValue()) && fact.getValue().contains(".")) {
											
											// Takes the digits after the first dot, so "12.345"
											// gives "345"; three digits against decimals 2 means
											// the value is more precise than its decimals, which
											// makes the report incompatible with calculation 1.1.
											String factDecimalVal = fact.getValue().substring(fact.getValue().indexOf(".")+1);
											if(factDecimalVal.length() > decimalVal) {
												if(specList.contains(Specification.CALCULATION)) {
													// Cleared only here and in the integer branch below;
													// once false it stays false for the rest of this
													// processor's life.
													this.isCalc11Compatible = false;
													XBRLCSVRuleReporterImpl.report(version,"calc6",-1, new String[] {factName,fact.getValue()}, fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
												}
											}
										}else {
											//Count trailing zeros of the integer value
											int count=0;
											// Counts trailing zeros of an integer value and
											// negates the count, so "1200" gives -2; with decimals
											// -3 that is more precision than the decimals allow,
											// and calc6 is reported. A value of 0 leaves the count
											// at 0 because the loop stops on zero.
											int factValue = Integer.valueOf(fact.getValue());
											while (factValue != 0 && factValue % 10 == 0) {
											     factValue /= 10;
											     count++;											     
											}
											count = count * -1;
											if(count > decimalVal ) {												
												if(specList.contains(Specification.CALCULATION)) {
													this.isCalc11Compatible = false;
													XBRLCSVRuleReporterImpl.report(version,"calc6",-1, new String[] {factName,fact.getValue()}, fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}											
										}										
									}									
								}
							} else {
									// An unknown concept is reported unless it is xbrl:note, which
									// has no schema element and is instead checked as footnote
									// markup.
									if(!conceptValue.equals("xbrl:note") && specList.contains(Specification.XBRLJSON)) {
										XBRLCSVRuleReporterImpl.report(version,"xbrljson44", -1, new String[] {factName,conceptValue},fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
									}else {
										// External general and parameter entities and external DTD
										// loading are turned off so that parsing a fact value
										// never fetches outside resources.
										SAXBuilder saxBuilder = new SAXBuilder();
										saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
										saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
										saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
										try {
											Document doc = saxBuilder.build(new StringReader(fact.getValue()));
											doc.getRootElement().getText();
											List<Element> elementList = doc.getContent();
											for(Element element : elementList) {
												if(element.getNamespace() != null && !element.getNamespace().getPrefix().equals("") && element.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}
											
										} catch (Exception e) {
											// The first parse fails when the value is not a single
											// well-formed XML document, such as mixed text and
											// tags like "a <b/> c". Wrapping it in one synthetic
											// root makes such fragments parseable so their child
											// elements can be inspected.
											try {
												Document doc = saxBuilder.build(new StringReader("<foootnote>" + fact.getValue() + "</foootnote>"));
												doc.getRootElement().getText();
												List<Element> elementList = doc.getContent();
												for(Element element : elementList) {
													if(element.getNamespace() != null && !element.getNamespace().getPrefix().equals("") && element.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
													}else if(element.getContent() != null && element.getContent().size() > 0) {
														List<Content> internalElementList = element.getContent();
														for(Content internalContent : internalElementList) {
															// Only element children are checked; text, comments
															// and other content types are passed over.
															if(internalContent.getClass().equals(Element.class)) {
																Element internalElement = (Element)internalContent;																
																if(internalElement.getNamespace() != null && !internalElement.getNamespace().getPrefix().equals("") && internalElement.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
																	XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
																} else if(internalElement.getNamespace() != null && internalElement.getNamespace().getPrefix().equals("") && !internalElement.getNamespace().getURI().equals("") && !internalElement.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
																	XBRLCSVRuleReporterImpl.report(version,"xbrljson43", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
																}
															}
														}
													}
												}
											}catch (Exception es) {
												// Reached when even the wrapped value is not
												// well-formed XML. Angle brackets or the special
												// characters that
												// testInvalidExistenceOfSpecialCharacter looks for
												// then count as invalid markup.
												if((testInvalidExistenceOfSpecialCharacter(fact.getValue()) || 
														fact.getValue().contains("<") || fact.getValue().contains(">")) && specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version,"xbrljson43", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}											
										}									
									}
									
									if(fact.getDecimals()!=null && specList.contains(Specification.XBRLJSON)) {
										Decimals decimals = fact.getDecimals();
										XBRLCSVRuleReporterImpl.report(version,"xbrljson33",-1, new String[] {factName,decimals.getDecimals()}, decimals.getLine(), decimals.getColumn(),decimals.getSource().getSystemId().toString(), eh);										
									}
									if(dim.getValue("unit")!=null && conceptValue.equals("xbrl:note") && specList.contains(Specification.XBRLJSON)) {
										com.valrotra.oim.csv.dm.metadata.Unit unit = (com.valrotra.oim.csv.dm.metadata.Unit)dim.getValue("unit").get(0);
										XBRLCSVRuleReporterImpl.report(version,"xbrljson34",-1, new String[] {factName}, unit.getLine(), unit.getColumn(),unit.getSource().getSystemId().toString(), eh);										
									}
							}
						}
					}
					// Facts whose concept did not resolve to a schema element get no context, unit
					// or output fact, though their errors have already been reported above.
					if(csvElement != null) {
						//Create Unit and Context
						Context ctx = new ContextImpl("MEMORY");
						ctx.setHasScenario(false);
						if(dim.getValue("unit")!=null){
							ArrayList<Aspect> unitAspectList = dim.getValue("unit");
							for(Aspect unitAspect : unitAspectList) {
								com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit)unitAspect;
								String unitValue = unitAspect.getAspectValue();
								if(NUMERIC_ITEM_TYPES.contains(newFact.getType())){
									Unit unit = createUnit(unitValue, unitDim);
									unit = getUniqueUnit(unit);
									// Ids are assigned only to units that come back without one,
									// numbered by set size, so the first new unit is U0.
									if(unit.getId()==null || unit.getId().isEmpty()) {
										unit.setId("U"+unitSet.size());
									}
									unitSet.add(unit);
									newFact.setUnitRef(unit.getId());
								}
							}
						}
						if(dim.getValue("language")!=null){
							ArrayList<Aspect> langAspectList = dim.getValue("language");
							for(Aspect langAspect : langAspectList) {
								Language langDim = (Language)langAspect;
								String languageValue = langAspect.getAspectValue();
								if(NON_NUMERIC_ITEM_TYPES.contains(newFact.getType()) && validatePrefix(languageValue,langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString())) {											
									newFact.setXmllang(languageValue);
								}
							}
							
						}
						if(dim.getValue("entity")!=null) {
							String entityValue = dim.getValue("entity").get(0).getAspectValue();
							if(entityValue != null && entityValue.contains(":")) {
								String[] ent = entityValue.split(":", 2);
								String scheme = prefixMap.get(ent[0]);
								Entity entity = new EntityImpl("MEMORY");
								entity.setIdentifierScheme(scheme);
								entity.setIdentifierValue(StringEscapeUtils.escapeHtml4(ent[1]));
								ctx.setEntity(entity);
							}
						}else {
							Entity entity = new EntityImpl("MEMORY");
							entity.setIdentifierScheme("https://xbrl.org/2021/entities");
							entity.setIdentifierValue("NA");
							ctx.setEntity(entity);
						}
						if(dim.getValue("period")!=null) {
							Period period = new PeriodImpl("MEMORY");
							String periodValue = dim.getValue("period").get(0).getAspectValue();
							com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period)dim.getValue("period").get(0);
							if(periodValue != null) {
								period = createPeriod(period,periodValue, periodDim);																
								ctx.setPeriod(period);
							}else {
								period.setPeriodType("forever");
								ctx.setPeriod(period);
							}
						}
						// Every context with members shares the same member list instances held by
						// this processor, not copies made per fact.
						if(!typedMembersList.isEmpty() ||!explicitMembersList.isEmpty()) {
							Scenario factScenario = new ScenarioImpl("MEMORY");
							factScenario.setTypedMembers(typedMembersList);
							factScenario.setExplicitMembers(explicitMembersList);
							ctx.setScenario(factScenario);
							ctx.setHasScenario(true);
						}
						if(fact.getDecimals()!=null) {
							if(validDecimals(fact.getDecimals().getDecimals())) {
								newFact.setDecimals(fact.getDecimals().getDecimals());									
							}
						}else {
							newFact.setDecimals("INF");
						}
						
						// Equal contexts are merged first; a fresh id is generated and the context
						// recorded only when no existing one supplied an id.
						ctx = getUniqueContext(ctx);
						
						if(ctx.getId()==null || ctx.getId().isEmpty()) {
							String contextId = "C" + contextList.size();
							contextId = generateContextId(contextId, 1l);
							ctx.setId(contextId);
							contextList.add(ctx);
							contextIdList.add(ctx.getId());
						}							
		
						newFact.setContextRef(ctx.getId());								
						// Fact ids follow list size and the fact is added straight after, so ids
						// run N0, N1, N2 in iteration order.
						newFact.setId("N" + factList.size());
						newFact.setReportValue(fact.getValue());
						factList.add(newFact);
						factIdList.add(newFact.getId());
					}
				}
			}
		}
	}

	public String escapeMetaCharacters(String inputString){
        // The ampersand is replaced first; escaping it after the brackets would turn the "&lt;"
        // and "&gt;" just produced into "&amp;lt;" and "&amp;gt;".
        if(inputString.contains("&")){
            inputString = inputString.replaceAll("&", "&amp;");
        }
        if(inputString.contains("<")){
            inputString = inputString.replaceAll("<", "&lt;");
        }
        if(inputString.contains(">")){
            inputString = inputString.replaceAll(">", "&gt;");
        }
        return inputString;
    }
	
    /**
     * Special numeric values that carry no digits, compared by exact spelling.
     */
    public static final HashSet<String> INDEFINITE_NUMERIC_VALUE = new HashSet<String>(Arrays.asList(
    		new String[] 
    				{"NaN",
    					"INF",
    					"-INF"
    					}));
}
