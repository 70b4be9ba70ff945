/*
 * Runs a conformance suite through the Bushchat validator and records an outcome for each
 * variation. processAutomation reads the root index and hands each listed testcase file to
 * processTestCase. That method turns every variation element into an IXBRLVariation via
 * getVariationByNode, validates it with processBushchat and scores it in processPostValidation.
 * Passing and failing outcomes both accumulate in the inherited static inValidTestCase list, which
 * processAutomation resets first and sorts before generateFile writes the report, so runs must not
 * overlap.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.IXBRLResult;
import com.valrotra.bushchat.automation.pojo.IXBRLVariation;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TRR4AutomationTest extends AutomationTest {

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {

		// Reset so records from an earlier run do not leak into this report; every processTestCase
		// call below appends to this shared list.
		inValidTestCase = new ArrayList<String>();
		String rootDir = indexPath.getParent();

		// Index entries are relative to the index file's folder, so each is joined to rootDir
		// before processing.
		for (String path : processRootIndexFile(indexPath)) {
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg);
		}
		// Sorting a copy orders the report lines as plain strings rather than in processing order.
		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		Collections.sort(invalidTestCaseList);

		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);

	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {

		IXBRLVariation variation = null;
		Bushchat bushchat = null;
		File file = new File(testCaseFile);
		// Paths that are not regular files, such as missing entries or directories, are skipped
		// without a record.
		if (file.isFile()) {

			preValidationProcess(file);
			NodeList list = getNodeListFromFile(file, "variation");
			// parseBoolean is true only for a case-insensitive "true", so a missing minimal
			// attribute on the first testcase element means false.
			boolean isMinimal = Boolean
					.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));

			for (int i = 0; i < list.getLength(); i++) {
				variation = getVariationByNode(list.item(i), isMinimal);
				variation.getInstance();
				try {
					bushchat = processBushchat(file.getParent(), variation, specification, file);
					// When the validator returns no result, post-validation is skipped and the
					// variation leaves no record.
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);

					}
				} catch (Exception | InvalidInputDocError e) {
					e.printStackTrace();
					if (!(e instanceof InvalidInputDocError))
						inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(),
								variation.getIXResult() == null || variation.getIXResult().isEmpty() ? ""
										: variation.getIXResult().get(0).toString(),
								false));
				}
			}
		}
	}

	private static void processPostValidation(File testCaseFile, Bushchat bushchat, IXBRLVariation variation,
			boolean isErrorMsg) {
		boolean isValid = false;

		// A variation without an expected result adds no record here.
		if (variation.getIXResult() != null && !variation.getIXResult().isEmpty()) {

			for (Result result : variation.getIXResult()) {

				com.valrotra.bushchat.Result bushResult = bushchat.getResult();

				// Only the IXBRL trace messages go into the report, joined by tab and carriage
				// return, although the pass check below reads four traces.
				List<String> errorMsgs = getBushchatErrorMsg((ErrorTraceImpl) bushResult
						.getSpecificationMessages(Specification.IXBRL).get(0));
				String errorTracesCommaSeparated = String.join("\t\r", errorMsgs);

				if (variation.getId().equals("date-day-month-year_21.html")) {
					System.out.println("XYZ");
				}

				// Expected "valid" passes only when the schema, IXBRL, XBRL and XBRL_SCHEMA traces
				// all have no errors. Expected "invalid" passes when at least one has an error,
				// e.g. one schema error with the other three empty. Any other expected value
				// leaves isValid false.
				if ("valid".equalsIgnoreCase(result.getValue())) {
					if (((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()
							&& ((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0))
									.getErrors().isEmpty()
							&& ((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.XBRL).get(0))
									.getErrors().isEmpty()
							&& ((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.XBRL_SCHEMA).get(0))
									.getErrors().isEmpty()) {
						isValid = true;
					}

				} else if ("invalid".equalsIgnoreCase(result.getValue())) {
					if (!((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()
							|| !((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0))
									.getErrors().isEmpty()
							|| !((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.XBRL).get(0))
									.getErrors().isEmpty()
							|| !((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.XBRL_SCHEMA).get(0))
									.getErrors().isEmpty()) {
						isValid = true;
					}

				}

				// A record is added whether the variation passed or failed; isErrorMsg only
				// decides whether the joined messages are included.
				if (isErrorMsg) {
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
							variation.getIXResult().get(0).toString(), errorTracesCommaSeparated, isValid));
				} else {
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
							variation.getIXResult().get(0).toString(), isValid));
				}

			}

		}

	}

	/**
	 * Non-element children such as whitespace text are ignored. A result element counts only if it
	 * has an expected attribute, and each such element replaces the whole result list with a new
	 * one-item list, so the last one wins.
	 */
	private static IXBRLVariation getVariationByNode(Node node, boolean isMinimal) {
		IXBRLVariation variation = new IXBRLVariation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {

			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					if (getAttributeValue(childNode, "expected") != null) {
						String expectedAttrValue = getAttributeValue(childNode, "expected");
						IXBRLResult result = new IXBRLResult();
						result.setValue(expectedAttrValue);
						// ERROR remains only when the result element has no element children.
						// Otherwise the last child decides: instance gives INSTANCE, any other
						// name gives ERROR_CODE, and every child's text is kept in errors.
						result.setResultTypeEnum(ResultTypeEnum.ERROR);
						List<IXBRLResult> resultList = new ArrayList<IXBRLResult>();
						if (getAttributeValue(childNode, "nonStandardErrorCodes") != null) {
							String nonStandardErrorCodes = getAttributeValue(childNode, "nonStandardErrorCodes");
							result.setNonStandardErrorCodes(nonStandardErrorCodes);
						}
						NodeList cnOfResult = childNode.getChildNodes();
						List<String> errors = new ArrayList<String>(cnOfResult.getLength());
						for (int j = 0; j < cnOfResult.getLength(); j++) {
							Node child = cnOfResult.item(j);
							if (Node.ELEMENT_NODE == child.getNodeType()) {
								if ("instance".equals(child.getNodeName())) {
									result.setResultTypeEnum(ResultTypeEnum.INSTANCE);
									errors.add(child.getTextContent());
								} else {
									result.setResultTypeEnum(ResultTypeEnum.ERROR_CODE);
									errors.add(child.getTextContent());
								}
							}
						}
						result.setErrors(errors);
						resultList.add(result);
						variation.setIXResult(resultList);
					}
				}

			}
		}

		return variation;
	}

}
