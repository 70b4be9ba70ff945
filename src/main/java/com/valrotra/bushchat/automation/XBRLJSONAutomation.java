/*
 * Runs a conformance suite for the JSON, CSV and XML report formats. The index file lists test
 * case files, and each variation element in them becomes a JsonVariation with its expected
 * results. Each variation is run through processBushchat, and the messages it reports are matched
 * against the expected error codes. Outcome rows go to the inherited inValidTestCase list, which
 * processAutomation resets, sorts and passes to generateFile. The public counters and the
 * variation count are static and are not reset here, so they grow across repeated runs in one JVM.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.JsonResult;
import com.valrotra.bushchat.automation.pojo.JsonVariation;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBRLJSONAutomation extends AutomationTest {

	/**
	 * In this class each statusCount increment is paired with exactly one passcount or failcount
	 * increment.
	 */
	public static int statusCount = 0;
	public static int passcount = 0;
	public static int failcount = 0;
	/**
	 * Counts every variation element found, including those that later throw.
	 */
	private static int VARIATION_COUNT = 0;

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		inValidTestCase = new ArrayList<>();
		// Index paths are resolved against the index file's own directory.
		String rootDir = indexPath.getParent();
		// test case paths are grouped by number: 100/200 JSON, 300/400 CSV, 600 XML
		for (String path : processIndexFile(indexPath)) {
			// Matching is by substring anywhere in the path, and the first branch wins: a path
			// containing both 100 and 300 runs as JSON, and a path with none of these numbers is
			// skipped.
			if (path.contains("100") || path.contains("200")) {
				processTestCase(rootDir + File.separator + path, "xbrljson", isErrorMsg);
			} else if (path.contains("300") || path.contains("400")) {
				processTestCase(rootDir + File.separator + path, "xbrlcsv", isErrorMsg);
			} else if (path.contains("600")) {
				processTestCase(rootDir + File.separator + path, "xbrlxml", isErrorMsg);
			}
		}
		List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {
		File file = new File(testCaseFile);
		// A path that is not an existing regular file is skipped without adding any report row.
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			VARIATION_COUNT += list.getLength();
			// parseBoolean yields false unless the text is true in any letter case, so a missing
			// minimal attribute means false.
			boolean isMinimal = Boolean
					.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
			for (int i = 0; i < list.getLength(); i++) {
				JsonVariation variation = getVariationByNode(list.item(i), isMinimal);
				try {
					// processBushchat receives the format string chosen by processAutomation, not
					// the caller's specification.
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					if (bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}
				} catch (Exception | InvalidInputDocError e) {
					e.printStackTrace();
					if (!(e instanceof InvalidInputDocError)) {
						inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), variation.getJsonResult().get(0).getValue(), false));
					}
				}
			}
		}
	}

	private static void processPostValidation(File testCaseFile, Bushchat bushchat, JsonVariation variation, boolean isErrorMsg)
			throws Exception {
		// A variation with no result element is neither counted nor reported, and otherwise only
		// its first result is compared.
		if (variation.getJsonResult() != null && !variation.getJsonResult().isEmpty()) {
			JsonResult r = variation.getJsonResult().get(0);
			String status = r.getValue();
			Result result = bushchat.getResult();
			boolean isValid = false;
			Set<String> variationErrMsgs = new HashSet<>();
			List<String> errorMsgs = new ArrayList<>();
			// Only the first message group of the first format with a non-null message list is
			// used, checked in the order JSON, CSV, XML.
			if (result.getSpecificationMessages(Specification.XBRLJSON) != null) {
				errorMsgs
						.addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.XBRLJSON).get(0)));
			} else if (result.getSpecificationMessages(Specification.XBRLCSV) != null) {
				errorMsgs
						.addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.XBRLCSV).get(0)));
			} else if (result.getSpecificationMessages(Specification.XBRLXML) != null) {
				errorMsgs
						.addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.XBRLXML).get(0)));
			}

			String errorTracesCommaSeparated = String.join("\t\r", errorMsgs);
			
			if ("invalid".equalsIgnoreCase(status)) {
				if (ResultTypeEnum.ERROR == r.getResultTypeEnum()) {
					// Removing all whitespace before splitting on the commas from
					// getVariationByNode turns an expected text of "A,\n  B" into the codes A and
					// B. For a valid expectation the set stays empty.
					String errMsg = r.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
					for (String msg : errMsg.split(",")) {
						variationErrMsgs.add(msg.trim());
					}
				}
			}
			// With an empty expected set, errorMatch passes only when nothing was reported.
			isValid = errorMatch(variationErrMsgs, errorMsgs);
			statusCount++;
			if (isValid) {
				passcount++;
			} else {
				failcount++;
			}
			if (isErrorMsg) {
				inValidTestCase.add(
						getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(), errorTracesCommaSeparated, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(), isValid));
			}
		}
	}

	/**
	 * An expected code matches if any reported message contains it as a substring, and true is
	 * returned only when every code matched; extra reported messages then do not matter. For
	 * example, expected {A, C} against [x A y] prints C and returns false, while expected {A}
	 * against [x A y, B] returns true.
	 */
	private static boolean errorMatch(Set<String> variationErrMsgs, List<String> bushchatErrMsgs) {
		boolean isValid = true;
		List<String> cloneBushchatErrorMsgs = new ArrayList<>();
		cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
		Set<String> cloneVariationErrMsgs = new HashSet<>();
		cloneVariationErrMsgs.addAll(variationErrMsgs);
		if (variationErrMsgs.isEmpty() && !bushchatErrMsgs.isEmpty()) {
			isValid = false;
		}
		for (String errMsg : variationErrMsgs) {
			isValid = false;
			for (String resultErrMsg : bushchatErrMsgs) {
				if (resultErrMsg.contains(errMsg)) {
					isValid = true;
					cloneBushchatErrorMsgs.remove(resultErrMsg);
					cloneVariationErrMsgs.remove(errMsg);
				}
			}
			if (!isValid) {
				System.out.println(errMsg);
			}
		}

		return isValid && cloneVariationErrMsgs.isEmpty();
	}

	/**
	 * Only element children are read, so whitespace text between them is ignored. Each result
	 * element adds one JsonResult in document order, and processPostValidation reads only the
	 * first.
	 */
	private static JsonVariation getVariationByNode(Node node, boolean isMinimal) {
		JsonVariation variation = new JsonVariation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		List<JsonResult> resultList = new ArrayList<>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					boolean isValidVariation = true;
					String errMsgs = null;
					JsonResult result = new JsonResult();
					NodeList resultChildNodes = childNode.getChildNodes();
					for (int j = 0; j < resultChildNodes.getLength(); j++) {
						Node resultChildNode = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == resultChildNode.getNodeType()) {
							if ("error".equals(resultChildNode.getNodeName())) {
								isValidVariation = false;
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
								errMsgs = errMsgs == null ? resultChildNode.getTextContent()
										: errMsgs + "," + resultChildNode.getTextContent();
								result.setErrMsg(errMsgs);

							}

						}
					}
					// A result element with at least one error child is "invalid"; all errors'
					// texts are kept as the message, separated by commas.
					String value = isValidVariation ? "valid" : "invalid";
					result.setValue(value);
					resultList.add(result);
				}
			}
		}
		variation.setJsonResult(resultList);
		return variation;
	}
}
