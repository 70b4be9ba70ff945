/*
 * Runs an XBRL conformance suite with pass/fail tallies. processAutomation clears the shared
 * inValidTestCase list, resolves each index entry against the index folder and processes every
 * variation of each regular test-case file. The first expected value, valid or invalid, is judged
 * against schema messages and the first XBRL specification trace. Counters are updated, and
 * outcome lines, with or without the joined error text depending on isErrorMsg, are sorted and
 * passed to generateFile.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBRLAutomationTest extends AutomationTest {
	/**
	 * Public static tallies that accumulate across calls, since nothing here resets them.
	 */
	public static int statusCount = 0;
	public static int passcount = 0;
	public static int failcount = 0;
	private static int VARIATION_COUNT = 0;

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		inValidTestCase = new ArrayList<>();
		String rootDir = indexPath.getParent();
		List<String> testCases = processIndexFile(indexPath);
		for (String testCase : testCases) {
			testCase = rootDir + File.separator + testCase;
			processTestCase(testCase, specification, isErrorMsg);
		}
		List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in XBRL conf suite : " + VARIATION_COUNT);
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {
		File file = new File(testCaseFile);
		if (file.isFile()) {
			NodeList variations = getNodeListFromFile(file, "variation");
			// Every variation element is counted up front, including those later skipped by
			// exceptions.
			VARIATION_COUNT += variations.getLength();
			NodeList testcaseList = getNodeListFromFile(file, "testcase");
			Node testcaseListNode = testcaseList.item(0);
			// Only the first testcase element is consulted, and parseBoolean is true only for a
			// case-insensitive "true".
			boolean isMinimal = Boolean.parseBoolean(getAttributeValue(testcaseListNode, "minimal"));

			for (int i = 0; i < variations.getLength(); i++) {
				Variation variation = getVariationByNode(variations.item(i), isMinimal);
				try {
					Bushchat bushchatCLI = processBushchat(file.getParent(), variation, specification, file);
					if (bushchatCLI != null && bushchatCLI.getResult() != null) {
						processPostValidation(file, bushchatCLI, variation, isErrorMsg);
					}
				} catch (BushchatException | InvalidInputDocError e) {
					// invalid input documents are not reported
					if (!e.getMessage().contains("InvalidInputDocument") && !e.getMessage().contains("inValidInputDoc")
							&& variation.getResult() != null && !variation.getResult().isEmpty())
						inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(),
								variation.getResult().get(0).getValue(), false));
				}
			}
		}
	}

	/**
	 * "invalid" passes on any schema error, or on XBRL errors when the schema is clean. "valid"
	 * passes only with an empty XBRL trace. statusCount rises once for either of these two values
	 * and not for others, while passcount or failcount rises once for any ERROR expectation, so an
	 * unrecognised value counts as a failure.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation,
			boolean isErrorMsg) throws Exception {
		if ((variation.getResult() != null) && (!variation.getResult().isEmpty())) {
			Result r = variation.getResult().get(0);
			if (ResultTypeEnum.ERROR == r.getResultTypeEnum()) {
				com.valrotra.bushchat.Result result = bushchat.getResult();

				boolean isValid = false;
				List<ErrorTrace> errorTraces = result.getSpecificationMessages(Specification.XBRL);
				List<String> errorMsgs = getBushchatErrorMsg(errorTraces.get(0));
				// The messages are joined with a tab followed by a carriage return, not commas;
				// e.g. ["a","b"] becomes "a\t\rb".
				String errorTracesCommaSeparated = String.join("\t" + "\r", errorMsgs);
				if ("invalid".equalsIgnoreCase(r.getValue())) {
					if (((ErrorTraceImpl) result.getSchemaMessages().get(0)).getErrors().isEmpty()) {
						if (!((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
							isValid = true;
						}
						statusCount++;
					} else {
						isValid = true;
						statusCount++;
					}
				} else if ("valid".equalsIgnoreCase(r.getValue())) {
					if (((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
						isValid = true;
					}
					statusCount++;
				}

				if (isValid) {
					passcount++;
				} else {
					failcount++;
				}

				// The joined messages appear in the outcome line only when isErrorMsg is true.
				if (isErrorMsg) {
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(),
							errorTracesCommaSeparated, isValid));
				} else {
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(), isValid));
				}
			}
		}
	}

	/**
	 * Each result element replaces the list with one ERROR entry holding its expected attribute,
	 * so only the last result element counts.
	 */
	private static Variation getVariationByNode(Node node, boolean isMinimal) {
		Variation variation = new Variation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childList = node.getChildNodes();
		for (int j = 0; j < childList.getLength(); j++) {
			Node childNode = childList.item(j);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					String expectedAttrValue = getAttributeValue(childNode, "expected");

					Result result = new Result();
					result.setValue(expectedAttrValue);
					result.setResultTypeEnum(ResultTypeEnum.ERROR);
					List<Result> results = new ArrayList<Result>();
					results.add(result);
					variation.setResult(results);
				}
			}
		}
		return variation;
	}
}
