/*
 * Runs a DIMENSION conformance suite: processAutomation reads testcase paths from the index, each
 * testcase's variation elements become Variation objects, and processBushchat runs them.
 * processPostValidation then compares the reported messages with the expected codes through
 * errorMatch. Report lines collect in the inherited inValidTestCase list, which is reset at the
 * start of each run, then sorted and passed to generateFile. The counters and VARIATION_COUNT are
 * never reset, so repeated runs add up.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs every testcase file listed in the index and compares DIMENSION messages with the expected
 * results; counters are static and accumulate.
 */
public class DimensionAutomationTest extends AutomationTest {

	public static int statusCount = 0;
	public static int passcount = 0;
	public static int failcount = 0;
	/**
	 * Printed to standard error after the report is written; like the public counters it is
	 * cumulative across runs.
	 */
	private static int VARIATION_COUNT = 0;

	public static void processAutomation(final File indexPath, final String specification, final boolean isErrorMsg) throws Exception {
		// Must be reset before processing, because every processTestCase and processPostValidation
		// call appends to this shared list.
		inValidTestCase = new ArrayList<String>();
		final String rootDir = indexPath.getParent();

		for (String path : processIndexFile(indexPath)) {
			// Listed paths are resolved relative to the index file's directory.
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg);
		}
		final List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		// Lines are sorted by their whole string form, so report order does not follow index
		// order.
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
	}

	private static void processTestCase(final String testCaseFile, final String specification, final boolean isErrorMsg) throws Exception {
		File file = new File(testCaseFile);

		// Missing paths and directories are skipped without a count or a report line.
		if (file.isFile()) {
			final NodeList list = getNodeListFromFile(file, "variation");
			// Counts every variation, including ones that later throw or add no report line.
			VARIATION_COUNT = VARIATION_COUNT + list.getLength();

			for (int i = 0; i < list.getLength(); i++) {
				Variation variation = getVariationByNode(list.item(i));
				// Only BushchatException is caught here; any other exception from processing or
				// post-validation aborts the whole run.
				try {
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					// A variation with a null engine or result is still counted in VARIATION_COUNT
					// but gets no report line and touches no counter.
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}
				} catch (BushchatException e) {
					// Expected value is the first result entry's text, or empty when none is
					// given.
					String expected = variation.getResult() != null && !variation.getResult().isEmpty()
							? variation.getResult().get(0).getValue() : "";
					// This line uses the bare file name, while the expected-results branch of
					// processPostValidation reports the full path.
					inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), expected, e.getMessage(), false));
				}
			}
		}
	}

	private static void processPostValidation(final File testCaseFile, final Bushchat bushchat, final Variation variation, final boolean isErrorMsg) throws ParserConfigurationException, IOException, SAXException {
		boolean isValid = false;
		if (variation.getResult() != null && !variation.getResult().isEmpty()) {
			final Set<String> variationErrMsgs = new HashSet<>();
			final Set<String> variationIgnoreErrMsgs = new HashSet<>();
			// Ends up holding the last result entry's value, which is what the report shows as the
			// expected status.
			String status = null;
			// Starts true, so variations without a schema expectation are not failed by this flag.
			boolean schemaMatched = true;
			List<String> bushchatErrMsgs = new ArrayList<>();
			// Assumes at least one DIMENSION trace; an empty list throws here.
			bushchatErrMsgs.addAll(getBushchatErrorMsg(bushchat.getResult().getSpecificationMessages(Specification.DIMENSION).get(0)));
			String errorTracesCommaSeparated = String.join("\t\r", bushchatErrMsgs);
			 
			String errorMsgBushchat="";
			for (final Result result : variation.getResult()) {
				status = result.getValue();
				// FILE entries match neither branch and only update status.
				if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					// Schema errors are judged by the schema messages alone, not by DIMENSION
					// codes.
					if("sche:XmlSchemaError".equals(result.getValue())) {
						// A missing schema error fails the variation.
						if(bushchat.getResult().getSchemaMessages().isEmpty() || ((ErrorTraceImpl) bushchat.getResult().getSchemaMessages().get(0)).getErrors().isEmpty()) {
							schemaMatched = false;
							// A false flag forces failure below, whatever the DIMENSION codes
							// match.
							continue;
						}
						errorMsgBushchat=((ErrorTraceImpl)bushchat.getResult().getSchemaMessages().get(0)).getErrors()
								.get(0).toString();
						// Counted once below, together with the DIMENSION codes.
						isValid=true; 
						continue;
					}
					// For example "dim:A, dim:B" becomes the codes "dim:A" and "dim:B".
					String errMsg = result.getValue().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
					for (String msg : errMsg.split(",")) {
						variationErrMsgs.add(msg.trim());
					}
				} else if (!bushchatErrMsgs.isEmpty() && ResultTypeEnum.IGNORE_CODE == result.getResultTypeEnum()) {
					String ignoreErrMsg = result.getValue().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
					for (String msg : ignoreErrMsg.split(",")) {
						variationIgnoreErrMsgs.add(msg.trim());
					}
				}
			}
			// Unexpected Bushchat errors that are not ignored fail the variation.
			isValid = schemaMatched && errorMatch(variationErrMsgs, variationIgnoreErrMsgs, bushchatErrMsgs);
			// Each variation with expected results is counted exactly once, pass or fail.
			statusCount++;
			if (isValid) {
				passcount++;
			} else {
				failcount++;
			}
			if (isErrorMsg) {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getPath(), variation.getId(), status, errorTracesCommaSeparated, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getPath(), variation.getId(), status, isValid));
			}
		} else {
			String errorMsgBushchat="";
			final List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.DIMENSION);
			// No expected result: passes only when the first DIMENSION trace has no errors;
			// failures here increment failcount.
			if (((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
				isValid = true;
				statusCount++;
				passcount++;
			} else {
				statusCount++;
				failcount++;
				errorMsgBushchat=((ErrorTraceImpl) errorTraces.get(0)).getErrors()
						.get(0).toString();
			}
			if (isErrorMsg) {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", errorMsgBushchat, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", isValid));
			}
		}
	}

	/**
	 * Example: expected {"A"}, ignored {"B"}, reported ["x A", "y B"]: "x A" is consumed by the
	 * match and "y B" by the ignore, so nothing is left and the result is true; adding a reported
	 * "z C" leaves a leftover and returns false. With no expected codes the result depends only on
	 * whether every reported message is ignored.
	 */
	private static boolean errorMatch(final Set<String> variationErrMsgs, final Set<String> variationIgnoreErrMsgs, final List<String> bushchatErrMsgs) {
		boolean isValid = true;

		List<String> cloneBushchatErrorMsgs = new ArrayList<String>();
		cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);

		Set<String> cloneVariationErrMsgs = new HashSet<String>();
		cloneVariationErrMsgs.addAll(variationErrMsgs);

		for (String errMsg : variationErrMsgs) {
			// Reset for each expected code, so after the loop this holds only the last code's
			// outcome; the empty-clone check enforces the rest.
			isValid = false; // by default invalid
			for (String resultErrMsg : bushchatErrMsgs) {
				// The scan runs over the full reported list, so one message can satisfy several
				// expected codes.
				if (resultErrMsg.contains(errMsg)) {
					isValid = true;
					cloneBushchatErrorMsgs.remove(resultErrMsg);
					cloneVariationErrMsgs.remove(errMsg);
				}
			}
		}

		// Ignored codes are removed from the leftover Bushchat errors.
		for (String errMsg : variationIgnoreErrMsgs) {
			for (String resultErrMsg : bushchatErrMsgs) {
				if (resultErrMsg.contains(errMsg)) {
					cloneBushchatErrorMsgs.remove(resultErrMsg);
				}
			}
		}

		return (isValid && cloneVariationErrMsgs.isEmpty() && cloneBushchatErrorMsgs.isEmpty());
	}

	/**
	 * Text contents are stored untrimmed; whitespace is stripped later in processPostValidation.
	 */
	private static Variation getVariationByNode(final Node node) {
		final Variation variation = new Variation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		final NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					final NodeList resultChildNodes = childNode.getChildNodes();
					final List<Result> resultList = new ArrayList<Result>();
					Result result = null;
					for (int j = 0; j < resultChildNodes.getLength(); j++) {
						final Node cN = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == cN.getNodeType()) {
							result = new Result();
							// An "ignore-error" element is a code to ignore; any other element than
							// "file" is treated as an expected error code.
							if ("file".equals(cN.getNodeName())) {
								result.setValue(cN.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.FILE);
							} else if ("ignore-error".equals(cN.getNodeName())) {
								result.setValue(cN.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.IGNORE_CODE);
							} else {
								result.setValue(cN.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
							}
							resultList.add(result);
						}
					}
					// Called for each result element, so a later result element replaces the
					// entries of an earlier one.
					variation.setResult(resultList);
				}
			}
		}
		return variation;
	}

}
