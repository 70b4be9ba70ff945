/*
 * Runs a table conformance suite, writes rows through generateFile and prints failures.
 * processAutomation resets the three counters and both static lists, then hands each test case
 * from processIndexFile to processTestCase. That method builds a TableVariation per variation
 * element, runs it through processBushchat and lets processPostValidation decide. inValidCases
 * gets the rows for the written file, and inValidTestCase gets the Failed lines printed at the end
 * with the counts. A variation passes when its expected codes match TABLE messages and its
 * expected outcome agrees with whether messages exist, or when an expected table was rendered.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.TableResult;
import com.valrotra.bushchat.automation.pojo.TableVariation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.fprocessor.impl.workflow.RendererContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TableAutomationTest extends AutomationTest {

	/**
	 * Public, null before the first run and replaced at the start of each one.
	 */
	public static List<String> inValidCases = null;

	private static int checkTestcaseCount = 0;
	private static int totalTestcaseCount = 0;
	private static int tableCount = 0;

	private static Logger LOGGER = LogManager.getLogger(TableAutomationTest.class);

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		// Both result lists and the three counters are reset per run.
		checkTestcaseCount = 0;
		totalTestcaseCount = 0;
		tableCount = 0;
		inValidCases = new ArrayList<>();
		inValidTestCase = new ArrayList<>();
		String rootDir = indexPath.getParent();
		List<String> testCaseList = processIndexFile(indexPath);

		for (String path : testCaseList) {
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg);
		}
		// Only inValidCases is sorted and written; the Failed lines keep insertion order on
		// standard output.
		List<String> invalidTestCaseList = new ArrayList<>(inValidCases);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);

		for (String s : inValidTestCase) {
			System.out.print(s + NXT_LINE);
		}

		System.out.println("Total test case count - " + totalTestcaseCount + " \nCheck test case count - "
				+ checkTestcaseCount + " \nFailed test case - " + inValidTestCase.size());
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {

		File file = new File(testCaseFile);

		if (file.isFile()) {

			NodeList list = getNodeListFromFile(file, "variation");

			boolean isMinimal = Boolean
					.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));

			for (int i = 0; i < list.getLength(); i++) {
				TableVariation variation = getTableVariationByNode(list.item(i), isMinimal);
				totalTestcaseCount++;
				try {
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					// A null engine or result skips the checks; the variation is counted but gets
					// no row in either list.
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}

				} catch (BushchatException e) {
					// Messages mentioning InvalidInputDocument stay off the printed failures but
					// still get a not-valid row. That row's expected column is the first result's
					// value, or valid when there are no results. Other exception types are not
					// caught and end the run.
					if (!e.getMessage().contains("InvalidInputDocument")) {
						inValidTestCase
								.add("Failed : " + file.getName() + " -- " + variation.getId() + " -- " + e.getMessage());
					}
					inValidCases.add(getTestCaseInfo(file.getName(), variation.getId(),
							variation.getTableResult() == null || variation.getTableResult().isEmpty() ? "valid"
									: variation.getTableResult().get(0).getValue(),
							e.getMessage(), false));
				}
			}
		}
	}
 
	private static Set<String> recordedFiles = new HashSet<>();

	/**
	 * With expected results, every result is folded into local state before one verdict is made
	 * for the variation. Error texts go into variationErrMsgs, an ERROR result with only a value
	 * sets the expected outcome, and FILE results set status from the renderer output. errorMatch
	 * gives the verdict, the expected outcome narrows it, and a table status overrides both.
	 * checkTestcaseCount rises once per variation, in either branch.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, TableVariation variation, boolean isErrorMsg)
			throws ParserConfigurationException, IOException, SAXException {
		boolean isValid = false;

		if (variation.getTableResult() != null && !variation.getTableResult().isEmpty()) {
			checkTestcaseCount++;
			Set<String> variationErrMsgs = new HashSet<>();
			Set<String> variationIgnoreErrMsgs = new HashSet<>();
			String status = "";
			String expectedOutcome = null;
			List<String> bushchatErrMsgs = new ArrayList<String>();
			// Only the first TABLE trace is read; its messages are both matched and joined into
			// the row.
			bushchatErrMsgs.addAll(getBushchatErrorMsg(bushchat.getResult()
					.getSpecificationMessages(Specification.TABLE).get(0)));
			String errorTracesCommaSeparated = String.join("\t\r", bushchatErrMsgs);

			for (TableResult result : variation.getTableResult()) {
				String errorMsg = "";
				// Each result first sets status to its error text, and a FILE result replaces
				// that, so the last result decides the expected column of the row.
				status = result.getError();
				if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					if (result.getError() != null) {
						// All whitespace is removed before splitting on commas, so "E1, E2\n"
						// gives E1 and E2, and the set drops repeats.
						String errMsg = result.getError().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s",
								"");
						String[] msgArray = errMsg.split(",");
						for (String msg : msgArray) {
							variationErrMsgs.add(msg.trim());
						}
					} else if (result.getValue() != null) {
						expectedOutcome = result.getValue().trim();
					}
				} else if (ResultTypeEnum.ERROR_CODE == result.getResultTypeEnum()) {
					// The schema code adds nothing to variationErrMsgs, so it never affects
					// errorMatch; an empty schema list skips this result.
					if ("sche:XmlSchemaError".equals(result.getError())) {
						if (bushchat.getResult().getSchemaMessages().isEmpty()
								&& bushchat.getResult().getSchemaMessages().size() == 0) {
							continue;
						}
						errorMsg = ((ErrorTraceImpl) bushchat.getResult().getSchemaMessages().get(0)).getErrors().get(0)
								.toString();
						isValid = true;
					} else {
						String errMsg = result.getError().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s",
								"");
						String[] msgArray = errMsg.split(",");
						for (String msg : msgArray) {
							variationErrMsgs.add(msg.trim());
						}
					}
				} else if (ResultTypeEnum.FILE == result.getResultTypeEnum()) {
					tableCount++;
					// A null container, or one without outputs, counts as no table.
					RendererContainer rendererContainer = bushchat.getPolicy().getVeeryPolicy()
							.getRendererContainerOutput();
					if (rendererContainer != null && !rendererContainer.getOutputs().isEmpty()) {
						status = "table present";
					} else {
						status = "table not present";
					}
				}
			}
			// The outcome then narrows the match: invalid also needs at least one TABLE message,
			// and valid needs none. With no expected codes and no messages, valid gives true,
			// while one message turns it false.
			isValid = errorMatch(variationErrMsgs, variationIgnoreErrMsgs, bushchatErrMsgs);
			if ("invalid".equalsIgnoreCase(expectedOutcome)) {
				isValid = isValid && !bushchatErrMsgs.isEmpty();
			} else if ("valid".equalsIgnoreCase(expectedOutcome)) {
				isValid = isValid && bushchatErrMsgs.isEmpty();
			}
			// Status holds a table phrase when the last result was a FILE result, and it then
			// overrides every earlier check.
			if (status != null && status.equals("table present")) {
				isValid = true;
			} else if (status != null && status.equals("table not present")) {
				isValid = false;
			}

			if (!isValid) {
				inValidTestCase.add("Failed : " + testCaseFile.getPath() + " -- " + variation.getId() + " -- "
						+ errorTracesCommaSeparated);
			}
			if (isErrorMsg) {
				inValidCases.add(getTestCaseInfo(testCaseFile.getPath(), variation.getId(), status,
						errorTracesCommaSeparated, isValid));
			} else {
				inValidCases.add(getTestCaseInfo(testCaseFile.getPath(), variation.getId(), status, isValid));
			}
		} else {
			// Without expected results, the variation passes only if a table was rendered. The
			// row's expected column is valid and its message column names the table state.
			checkTestcaseCount++;
			RendererContainer rendererContainer = bushchat.getPolicy().getVeeryPolicy().getRendererContainerOutput();
			if (rendererContainer != null && !rendererContainer.getOutputs().isEmpty()) {
				inValidCases.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "valid", "table present", true));
			} else {
				inValidCases.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "valid", "table not present", false));
			} 
		}
	}

	/**
	 * Each expected code must be a substring of at least one engine message. isValid is reset for
	 * every code and set only on a match, and matched codes leave cloneVariationErrMsgs. Code E1
	 * against the message "bad E1 here" gives true. Adding an unmatched E2 leaves it in the clone
	 * and gives false. No codes at all give true.
	 */
	private static boolean errorMatch(Set<String> variationErrMsgs, Set<String> variationIgnoreErrMsgs,
			List<String> bushchatErrMsgs) {
		boolean isValid = true;

		List<String> cloneBushchatErrorMsgs = new ArrayList<>();
		cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
		Set<String> cloneVariationErrMsgs = new HashSet<>();
		cloneVariationErrMsgs.addAll(variationErrMsgs);

		for (String errMsg : variationErrMsgs) {
			isValid = false;
			for (String resultErrMsg : bushchatErrMsgs) {
				if (resultErrMsg.contains(errMsg)) {
					isValid = true;
					cloneBushchatErrorMsgs.remove(resultErrMsg);
					cloneVariationErrMsgs.remove(errMsg);
				}
			}
		}
		for (String errMsg : variationIgnoreErrMsgs) {
			for (String resultErrMsg : bushchatErrMsgs) {
				if (resultErrMsg.contains(errMsg)) {
					cloneBushchatErrorMsgs.remove(resultErrMsg);
				}
			}
		}
		return (isValid && cloneVariationErrMsgs.isEmpty());

	}

	/**
	 * Unlike the other runners, the name comes from a name child element rather than an attribute.
	 * A result element with expected gives one ERROR result holding that value. Without it, each
	 * error child gives an ERROR result holding its text, and each table child gives a FILE result
	 * holding its text as the table URI. A later result element replaces the earlier list.
	 */
	private static TableVariation getTableVariationByNode(Node node, boolean isMinimal) {
		TableVariation variation = new TableVariation();
		variation.setId(getAttributeValue(node, "id"));
		NodeList childNodes = node.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("name".equals(childNode.getNodeName())) {
					variation.setName(childNode.getTextContent());
				} else if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					if (getAttributeValue(childNode, "expected") != null) {
						String expectedAttrValue = getAttributeValue(childNode, "expected");
						TableResult result = new TableResult();
						result.setValue(expectedAttrValue);
						result.setResultTypeEnum(ResultTypeEnum.ERROR);
						List<TableResult> resultList = new ArrayList<>();
						resultList.add(result);
						variation.setTableResult(resultList);
					} else {
						NodeList resultChildNodes = childNode.getChildNodes();
						List<TableResult> resultList = new ArrayList<>();
						TableResult result = null;

						for (int j = 0; j < resultChildNodes.getLength(); j++) {
							Node cN = resultChildNodes.item(j);
							if (Node.ELEMENT_NODE == cN.getNodeType()) {

								if ("error".equals(cN.getNodeName())) {
									result = new TableResult();
									result.setError(cN.getTextContent());
									// Error children are typed ERROR, not ERROR_CODE, so
									// post-validation matches them through errorMatch.
									result.setResultTypeEnum(ResultTypeEnum.ERROR);
								} else if ("table".equals(cN.getNodeName())) {
									result = new TableResult();
									result.setTableURI(cN.getTextContent());
									result.setResultTypeEnum(ResultTypeEnum.FILE);
								}
								// Only error and table elements build a result; other elements add nothing.
								if (result != null) {
									resultList.add(result);
									result = null;
								}
							}
						}
						variation.setTableResult(resultList);
					}
				}
			}
		}
		return variation;
	}

}
