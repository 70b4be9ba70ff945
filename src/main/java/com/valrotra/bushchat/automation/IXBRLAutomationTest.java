/*
 * Runs an inline XBRL conformance suite and writes its results through generateFile.
 * processAutomation gives the shared inValidTestCase a new ArrayList, so identical rows are all
 * kept, and hands each test case from the root index to processTestCase. That method pre-processes
 * the file, builds an IXBRLVariation per variation element, runs it through processBushchat and
 * lets processPostValidation add one row per expected result. Each row carries a valid flag and,
 * when isErrorMsg is set, the IXBRL messages. The public counters and VARIATION_COUNT are static
 * and are not reset by processAutomation, so they accumulate across runs in one JVM.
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

/**
 * IXBRL specific automation. 
 *
 */
public class IXBRLAutomationTest extends AutomationTest {

	/**
	 * Updated in processPostValidation. For an invalid expectation, statusCount and passcount rise
	 * when either trace has errors, and failcount rises otherwise.
	 */
	public static int statusCount = 0;
	public static int passcount = 0;
	public static int failcount = 0;
	/**
	 * Sum of variation elements over all test-case files read, printed to standard error after the
	 * result file is written.
	 */
	private static int VARIATION_COUNT = 0;

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		inValidTestCase = new ArrayList<>();
		String rootDir = indexPath.getParent();
		for (String path : processRootIndexFile(indexPath)) {
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg);
		}
		List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		// Rows are sorted lexically first, so the order in the file does not depend on the order
		// of the suite.
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {
		File file = new File(testCaseFile);
		if (file.isFile()) {
			preValidationProcess(file);
			NodeList list = getNodeListFromFile(file, "variation");
			VARIATION_COUNT += list.getLength();
			// Only the first testcase element is read. Boolean.parseBoolean yields true only for
			// "true" in any case, so a missing attribute gives false.
			boolean isMinimal = Boolean.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
			for (int i = 0; i < list.getLength(); i++) {
				IXBRLVariation variation = getVariationByNode(list.item(i), isMinimal);
				variation.getInstance();
				try {
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					// A null engine or a null result skips the checks, so such a variation adds no
					// row.
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}
				} catch (Exception | InvalidInputDocError e) {
					e.printStackTrace();
					// InvalidInputDocError cases are only printed and produce no row; other
					// failures are recorded as not valid. Building that row needs at least one
					// expected result, so a variation without one gets no row.
					if (!(e instanceof InvalidInputDocError) && variation.getIXResult() != null
							&& !variation.getIXResult().isEmpty())
						inValidTestCase.add(
								getTestCaseInfo(file.getName(), variation.getId(), variation.getIXResult().get(0).toString(), false));
				}
			}
		}
	}

	/**
	 * Every expected result adds one row, labelled with the first expected result's text. valid
	 * sets isValid true only when the first schema trace and the first IXBRL trace both hold no
	 * errors; invalid sets it true when either holds errors.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, IXBRLVariation variation,
			boolean isErrorMsg) {
		boolean isValid = false;
		if (variation.getIXResult() != null && !variation.getIXResult().isEmpty()) {
			for (Result result : variation.getIXResult()) {
				com.valrotra.bushchat.Result bushResult = bushchat.getResult();
				// Reading index 0 and casting to ErrorTraceImpl needs at least one IXBRL trace of
				// that class. Otherwise the exception reaches the catch in processTestCase, which
				// adds a false row.
				List<String> errorMsgs = getBushchatErrorMsg(
						(ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0));
				// Messages are joined with a tab and a carriage return, so a and b give a\t\rb,
				// and no messages give an empty string.
				String errorTracesCommaSeparated = String.join("\t\r", errorMsgs);
				if ("valid".equalsIgnoreCase(result.getValue())) {
					// Check if both schema and Specification are valid.
					if (((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
						if (((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0)).getErrors()
								.isEmpty()) {
							isValid = true;
						}
						statusCount++;
						passcount++;
					} else {
						failcount++;
					}
				} else if ("invalid".equalsIgnoreCase(result.getValue())) {
					// Check if either schema or Specification is invalid.
					if (!((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
						isValid = true;
						statusCount++;
						passcount++;
					} else if (!((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0)).getErrors()
							.isEmpty()) {
						isValid = true;
						statusCount++;
						passcount++;
					} else {
						failcount++;
					}
				}
				if (isErrorMsg) {
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
							variation.getIXResult().get(0).toString(), errorTracesCommaSeparated, isValid));
				} else {
					inValidTestCase.add(
							getTestCaseInfo(testCaseFile.getName(), variation.getId(), variation.getIXResult().get(0).toString(), isValid));
				}
			}
		}
	}

	/**
	 * Only element children are read, node type 1 being an element. A result element counts only
	 * if it has an expected attribute. Each such element replaces the list with a new one-item
	 * list, so the last one wins.
	 */
	private static IXBRLVariation getVariationByNode(Node node, boolean isMinimal) {
		IXBRLVariation variation = new IXBRLVariation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (1 == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())
						&& getAttributeValue(childNode, "expected") != null) {
					String expectedAttrValue = getAttributeValue(childNode, "expected");
					IXBRLResult result = new IXBRLResult();
					result.setValue(expectedAttrValue);
					// The type starts as ERROR and each element child overwrites it: instance
					// gives INSTANCE and anything else gives ERROR_CODE. The last child decides
					// the type, while errors keeps every child's text in order.
					result.setResultTypeEnum(ResultTypeEnum.ERROR);
					List<IXBRLResult> resultList = new ArrayList<>();
					if (getAttributeValue(childNode, "nonStandardErrorCodes") != null) {
						String nonStandardErrorCodes = getAttributeValue(childNode, "nonStandardErrorCodes");
						result.setNonStandardErrorCodes(nonStandardErrorCodes);
					}
					NodeList cnOfResult = childNode.getChildNodes();
					List<String> errors = new ArrayList<>(cnOfResult.getLength());
					for (int j = 0; j < cnOfResult.getLength(); j++) {
						Node child = cnOfResult.item(j);
						if (1 == child.getNodeType()) {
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
		return variation;
	}
}
