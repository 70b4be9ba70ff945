package com.valrotra.oim.json.processor.impl;

import com.ibm.icu.text.SimpleDateFormat;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.util.Constants;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class generates XBRL Instance Document and writes into a local file
 * system. Take {@link JSONReport} object as an input.
 */
public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {

	// logger
	private static Logger LOGGER = LogManager.getLogger(XbrlJsonProcessorImpl.class);

	// Represents JSONReport
	private JSONReport jsonReport;

	// List of Context Objects
	private List<Context> contextList = new ArrayList<Context>();

	// List of Context Ids
	private List<String> contextIdList = new ArrayList<String>();

	// Map to keep track of Prefixes and the Namespaces against them
	private Map<String, String> prefixMap = new HashMap<String, String>();

	// List of Fact Objects
	private List<Fact> factList = new ArrayList<Fact>();

	// List of Fact Ids
	private List<String> factIdList = new ArrayList<String>();

	// Set of Units
	private Set<Unit> unitSet = new HashSet<Unit>();

	// Holds Error Hamper Reference
	private ErrorHamper eh;

	// Represents Specification Version
	private final String version;

	// List of Specifications
	private Set<Specification> specList;

	private File generateXmlFile(String xmlFileName) {
		File transformedXML = null;
		BufferedWriter bw = null;
		try {

			// File Path
			String filePath[] = this.jsonReport.getSource().getSystemId().toString().split("/");

			// Get File Name from the stored string
			String fileName = filePath[filePath.length - 1];

			// Removes File Extension
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
			/*
			 * If user has not specified folder for Converted XBRL Instance File,
			 * use default one
			 */
			if (xmlFileName == null || xmlFileName.isEmpty()) {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				String formattedDate = sdf.format(date);
				transformedXML = new File(
						XbrlCsvConfig.getPolicy().getXmlOutputFolder() + fileName + "_" + formattedDate + ".xml");

			}
			else {
				transformedXML = new File(xmlFileName + File.separator + fileName + ".xml");
			}
			// Delete file If already exists
			Files.deleteIfExists(transformedXML.toPath());

			bw = new BufferedWriter(new FileWriter(transformedXML, true));

			// write Opening XBRL tag along with namespaces written
			bw.write(getOpeningXBRLTagXML());

			// Retrieves SchemaRef attributes and its value from JSON
			List<SchemaRef> srList = getXbrlSchemaRefs();

			// Check if any schema refs exists
			if (srList.size() > 0) {

				bw.write(getSchemaRefXML(srList));
				bw.flush();
			}

			// Write Context to simple Xbrl file
			for (Context context : contextList) {
				bw.write(getContextXML(context));
				bw.flush();
			}

			// Write Unit to simple Xbrl file
			for (Unit unit : unitSet) {
				bw.write(getUnitXML(unit));
				bw.flush();
			}

			// Write Facts to Simple Xbrl File
			for (Fact fact : factList) {
				bw.write(getFactXML(fact));
				bw.flush();
			}

			/*
			 * Generate Footnotes at the end, once all the facts have been
			 * written
			 */
			bw.write(getFootnoteLinks());
			bw.flush();

			// write Closing Tag of XBRL file
			bw.write(getClosingXbrlTagXML());
			bw.flush();

			return transformedXML;
		}
		catch (Exception e) {
			LOGGER.info("error", e);
			return transformedXML;
		}
		finally {
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e) {
				LOGGER.info("error", e);
			}
		}
	}

	/**
	 * This method retrieves footnote links and its value transform them to
	 * string format as it should be during population in XML file.
	 * 
	 * @return String
	 */
	public String getFootnoteLinks() {

		// local variable declaraion to hold footnote's string value from fact
		String footnote = " ";

		// check whether fact and linktypes exists in the file
		if (jsonReport.getFacts() != null && jsonReport.getDocumentInfo().getLinkTypes() != null) {

			// retrieve object of facts
			Facts jsonFacts = jsonReport.getFacts();

			// iterate through fact names
			for (String name : jsonFacts.getFactNames()) {

				// retrieve JSONFACT Object
				JSONFact jsonFact = jsonFacts.getFactfor(name);

				// check link exists in each fact
				if (jsonFact.getLinks() != null) {

					// Map to keep track of Namespaces and the Prefixes against
					// them
					Map<String, String> invertedPrefixMap = invert(prefixMap);

					String linkPrefix = invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase");
					String xlinkPrefix = invertedPrefixMap.get("http://www.w3.org/1999/xlink");

					// local variable to append the string
					StringBuilder sb = new StringBuilder();

					// retrieve Links object from the fact
					Links links = jsonFact.getLinks();

					// retrieve linkTypes object from the root element of json
					// file
					LinkTypes linkTypes = jsonReport.getDocumentInfo().getLinkTypes();

					// retrieve LinkGroups objects from the root element of
					// json file
					LinkGroups linkGroups = jsonReport.getDocumentInfo().getLinkGroups();

					if (links.getAllEntries() != null) {

						// Iterate through Links
						for (Map.Entry<String, LinkTypeObject> linkTypeEntrySet : links.getAllEntries()) {

							// retrieve name of link
							String linkTypeName = linkTypeEntrySet.getKey();

							// validation check to whether link name exists in
							// linktype, and report it
							if (linkTypes.getValueFor(linkTypeName) == null && specList.contains(Specification.XBRLJSON)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson24", -1, new String[] {}, links.getLine(),
										links.getColumn(), null, eh);
								continue;
							}

							// retrieve value of the Link
							String linkTypeValue = linkTypes.getValueFor(linkTypeName);

							/*
							 * validation check to find whether LinkType value
							 * exists, and report it
							 */
							if (findArcRole(linkTypeValue) == null && findRole(linkTypeValue) == null
									&& notDefaultLink(linkTypeValue) && specList.contains(Specification.XBRLJSON)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 2,
										new String[] { linkTypeName, linkTypeValue }, linkTypes.getLine(),
										linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString(), eh);
							}

							// retrieve value against key from LinkType Map
							LinkTypeObject linkTypeObj = linkTypeEntrySet.getValue();

							// Iterate through each GroupLink
							for (Map.Entry<String, LinkGroupObject> linkGroupEntrySet : linkTypeObj.getAllEntries()) {

								// retrieve name of Group Link
								String linkGroupName = linkGroupEntrySet.getKey();

								/*
								 * validation check to whether group link name
								 * exists in LinkGroup, and report it
								 */
								if (linkGroups.getValueFor(linkGroupName) == null
										&& specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson25", -1, new String[] {},
											linkTypeObj.getLine(), linkTypeObj.getColumn(),
											linkTypeObj.getSource().getSystemId().toString(), eh);
									continue;
								}

								// retrieve value of the LinkGroup
								String linkGroupValue = linkGroups.getValueFor(linkGroupName);

								/*
								 * validation check to find whether LinkGroup
								 * value exists, and report it
								 */
								if (findArcRole(linkGroupValue) == null && findRole(linkGroupValue) == null
										&& notDefaultLink(linkGroupValue) && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 1,
											new String[] { linkGroupName, linkGroupValue }, linkGroups.getLine(),
											linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString(),
											eh);
								}

								// retrieve value of the LinkGroupObject
								LinkGroupObject linkGroupObject = linkGroupEntrySet.getValue();
								sb.append("\n");
								sb.append(Constants.OPEN_TAG);

								// footnoteLink tag
								sb.append(linkPrefix).append(":").append("footnoteLink").append(" ");
								sb.append(xlinkPrefix).append(":").append("role").append("=\"")
										.append(escapeAttribute(linkGroupValue)).append("\"").append(" ");
								sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("extended")
										.append("\" ").append(Constants.CLOSE_TAG);

								if (linkGroupObject.getAllEntries() != null) {

									// iterate Map retrieved from LinkGroup
									for (Map.Entry<String, TargetFacts> factsEntrySet : linkGroupObject
											.getAllEntries()) {

										// holds name of the fact
										String sourceFactId = factsEntrySet.getKey();

										// Reference to the Object hold the
										// TargetFacts
										TargetFacts targetFacts = factsEntrySet.getValue();
										sb.append("\n");
										sb.append(Constants.OPEN_TAG).append(linkPrefix).append(":").append("loc")
												.append(" ");
										sb.append(xlinkPrefix).append(":").append("href").append("=\"#")
												.append(escapeAttribute(sourceFactId)).append("\"").append(" ");
										sb.append(xlinkPrefix).append(":").append("label").append("=\"")
												.append(escapeAttribute(sourceFactId)).append("\"").append(" ");
										sb.append(xlinkPrefix).append(":").append("type").append("=\"")
												.append("locator").append("\" ").append(Constants.CLOSE_END_TAG);

										sb.append("\n");
										sb.append(Constants.OPEN_TAG);

										// footnoteArc tag
										sb.append(linkPrefix).append(":").append("footnoteArc ");
										sb.append(xlinkPrefix).append(":").append("arcrole").append("=\"")
												.append(escapeAttribute(linkTypeValue)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("from").append("=\"")
												.append(escapeAttribute(sourceFactId)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("to").append("=\"")
												.append(escapeAttribute(linkTypeName)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("arc")
												.append("\" ");
										sb.append(" />");

										// Iterate through TargetFacts
										for (String targetFactName : targetFacts.getTargetFactsList()) {

											/*
											 * retrieve index of the FactID from
											 * factIdList
											 */
											int factIndex = factIdList.indexOf(targetFactName);

											/*
											 * validation check whether target
											 * fact doesn't exists
											 */
											if (factIndex == -1 && specList.contains(Specification.XBRLJSON)) {
												XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
														new String[] { targetFactName }, targetFacts.getLine(),
														targetFacts.getColumn(), null, eh);
												continue;
											}

											// retrieve target Fact from factList
											Fact targetFact = factList.get(factIndex);

											// retrieve prefix of the target
											// Fact's namespace
											String ns = invertedPrefixMap.get(targetFact.getLocalNamespace());

											// check whether the target Fact is
											// note and its prefix is xbrl
											boolean isXbrlNoteFact = false;
											if (targetFact.getLocalName().equals("note") && ns.equals("xbrl")) {
												isXbrlNoteFact = true;
											}

											/*
											 * validation check, if target fact
											 * is not valid
											 */
											if (linkTypeValue.equals("http://www.xbrl.org/2003/arcrole/fact-footnote")
													&& !isXbrlNoteFact && specList.contains(Specification.XBRLJSON)) {
												XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
														new String[] { targetFactName }, targetFacts.getLine(),
														targetFacts.getColumn(), null, eh);
												continue;
											}

											// retrieve index of the context
											int contextIndex = contextIdList.indexOf(targetFact.getContextRef());
											Context targetFactContext = contextList.get(contextIndex);

											if (isXbrlNoteFact) {

												// validation check for
												// entity's or period's presence
												// in context of target Fact
												if ((targetFactContext.getEntity() != null
														|| targetFactContext.getPeriod() != null)
														&& specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 1,
															new String[] { targetFactName }, targetFacts.getLine(),
															targetFacts.getColumn(), null, eh);
													continue;
												}

												if (targetFactContext.hasScenario()) {

													/*
													 * validation check for
													 * typed members in the
													 * Scenario of target Fact
													 */
													Scenario scenario = targetFactContext.getScenario();
													if (scenario != null && !scenario.getTypedMembers().isEmpty()
															&& specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 2,
																new String[] { targetFactName }, targetFacts.getLine(),
																targetFacts.getColumn(), null, eh);
														continue;
													}
												}

											}

											sb.append("\n");
											sb.append(Constants.OPEN_TAG);

											// footnote tag
											sb.append(linkPrefix).append(":").append("footnote ");
											sb.append(xlinkPrefix).append(":").append("role")
													.append("=\"http://www.xbrl.org/2003/role/footnote\" ");
											sb.append(xlinkPrefix).append(":").append("type").append("=\"")
													.append("resource").append("\" ");
											sb.append(xlinkPrefix).append(":").append("label").append("=\"")
													.append(escapeAttribute(linkTypeName)).append("\" ");
											sb.append("xml:lang=\"")
													.append(targetFact.getXmllang() == null ? "en"
															: escapeAttribute(targetFact.getXmllang()));
											sb.append("\"").append(Constants.CLOSE_TAG);
											sb.append(StringEscapeUtils.escapeXml(targetFact.getReportValue()));
											sb.append(Constants.OPEN_END_TAG);
											sb.append(linkPrefix).append(":footnote ");
											sb.append(Constants.CLOSE_TAG);
										}
									}
								}
								sb.append(Constants.OPEN_END_TAG).append(linkPrefix).append(":").append("footnoteLink")
										.append(Constants.CLOSE_TAG);

							}
						}

					}
					// retrieve modified string from fact
					footnote = sb.toString();
				}
			}
		}
		// return string
		return footnote;
	}

	/**
	 * This method checks whether defined and declared values of link types are
	 * default or not.
	 * 
	 * @param value
	 * @return {@link Boolean}
	 */
	private boolean notDefaultLink(String value) {

		// List of Default Link types
		List<String> defaultLinks = new ArrayList<String>();

		// list default link values
		defaultLinks.add("http://www.xbrl.org/2003/arcrole/fact-footnote");
		defaultLinks.add("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
		defaultLinks.add("http://www.xbrl.org/2003/role/link");

		// true if the value is not one of the default links
		return !defaultLinks.contains(value);

	}

	/**
	 * Escapes a value for use inside a double-quoted XML attribute.
	 * 
	 * @param value
	 * @return String
	 */
	private static String escapeAttribute(Object value) {
		return value == null ? "null" : org.apache.commons.text.StringEscapeUtils.escapeXml10(value.toString());
	}

	/**
	 * This method retrieve facts and its value transform them to string format
	 * as it should be during population in XML file.
	 * 
	 * @param fact
	 * @return String
	 */
	private String getFactXML(Fact fact) {
		StringBuilder sb = new StringBuilder();

		// Map to keep track of Namespaces and the Prefixes against them
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		// concatenating prefix with concept.
		String concept = invertedPrefixMap.get(fact.getLocalNamespace()) + ":" + fact.getLocalName();
		sb.append(Constants.OPEN_TAG).append(concept).append(" ");
		sb.append("id").append("=\"").append(escapeAttribute(fact.getId())).append("\"").append(" ");
		sb.append("contextRef").append("=\"").append(escapeAttribute(fact.getContextRef())).append("\"").append(" ");
		if (fact.getUnitRef() != null) {
			sb.append("unitRef").append("=\"").append(escapeAttribute(fact.getUnitRef())).append("\"").append(" ");
		}
		if (fact.getDecimals() != null) {
			sb.append("decimals").append("=\"").append(escapeAttribute(fact.getDecimals())).append("\"").append(" ");
		}
		sb.append(Constants.CLOSE_TAG);
		sb.append(
				org.apache.commons.text.StringEscapeUtils.unescapeJson(org.apache.commons.text.StringEscapeUtils.escapeXml10(fact.getReportValue())));
		sb.append(Constants.OPEN_END_TAG).append(concept).append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * This method retrieve unit and its attributes from JSON file and transform
	 * them to string format as it should be during population in XML file.
	 * 
	 * @param unit
	 * @return String
	 */
	public String getUnitXML(Unit unit) {

		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(" ");
		sb.append("id").append("=\"").append(escapeAttribute(unit.getId())).append("\"").append(Constants.CLOSE_TAG);
		if (unit.getMeasure() != null) {
			for (QName qn : unit.getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
		}
		else {

			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("divide").append(Constants.CLOSE_TAG);
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitNumerator").append(Constants.CLOSE_TAG);
			for (QName qn : unit.getDivide().getNumerator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitNumerator").append(Constants.CLOSE_TAG);

			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitDenominator").append(Constants.CLOSE_TAG);
			for (QName qn : unit.getDivide().getDenominator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitDenominator").append(Constants.CLOSE_TAG);
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("divide").append(Constants.CLOSE_TAG);
			sb.append("\n");
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(Constants.CLOSE_TAG);

		return sb.toString();
	}

	/**
	 * This Method retrieves value of the Measure and transform them to String
	 * formatted value in order to populate in XBRL Instance file.
	 * 
	 * @param measureQn
	 * @param invertedPrefixMap
	 * @return String
	 */
	private String getMeasureXML(QName measureQn, Map<String, String> invertedPrefixMap) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG);
		sb.append(measureQn.getPrefix()).append(":").append(measureQn.getLocalpart());
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * This method generates XML String corresponding to the Context Object
	 * 
	 * @param context
	 * @return String
	 */
	public String getContextXML(Context context) {
		StringBuilder sb = new StringBuilder();

		// Map to keep track of Namespaces and the Prefixes against them
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(" ");
		sb.append("id").append("=\"").append(escapeAttribute(context.getId())).append("\"").append(Constants.CLOSE_TAG);
		if (context.getEntity() != null) {
			sb.append(getEntityXML(context.getEntity(), context.hasScenario(), context.getScenario(), prefixMap));
		}
		if (context.getPeriod() != null) {
			sb.append(getPeriodXML(context.getPeriod(), prefixMap));
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

}
