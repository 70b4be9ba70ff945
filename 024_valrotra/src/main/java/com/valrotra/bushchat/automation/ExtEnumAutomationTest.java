/*
 * Runs extensive-enumeration conformance variations listed in an index file and writes a sorted
 * report of their outcomes. processAutomation reads each test-case path from the index.
 * processTestCase parses every variation element with getVariationByNode, runs it through
 * processBushchat, and hands a non-null result to processPostValidation. Every outcome, pass or
 * fail, goes into the shared static inValidTestCase set, which processAutomation resets at the
 * start, so two runs must not overlap. The set is then copied, sorted and passed to generateFile.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ExtensiveEnumeration automation class
 */
public class ExtEnumAutomationTest extends AutomationTest {

	public static void processAutomation(File indexPath,
			String specification) throws Exception {

		// Resetting here keeps lines from an earlier run out of this report; a HashSet also merges
		// identical report lines into one.
		inValidTestCase = new HashSet<String>();
		// Index paths are resolved against the index file's directory. The path is made absolute
		// first so that a bare relative file name still has a parent.
		final String rootDir = indexPath.getAbsoluteFile().getParent();
		for (String path : processIndexFile(indexPath))
			processTestCase(rootDir + File.separator + path, specification);

		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		// The HashSet has no order, so sorting gives the report a stable line order.
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, rootDir, specification, true);

	}

	private static void processTestCase(String testCaseFile, String specification)
			throws Exception {
		File file = new File(testCaseFile);
		// A listed path that is not an existing regular file is skipped and adds no report line.
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			Bushchat bushchat = null;
			for (int i = 0; i < list.getLength(); i++) {
				Variation variation = getVariationByNode(list.item(i));
				try {
					bushchat = processBushchat(file.getParent(), variation,
							specification, file);
					// When processBushchat returns null, the variation adds nothing to the report.
					if (bushchat != null) {
						try {
							if (bushchat.getResult() != null) {
								processPostValidation(file, bushchat, variation);
							}
						} catch (Exception e) {
							// Any exception during validation becomes a failing line carrying the
							// exception message, for example when the trace list is empty and
							// get(0) throws.
							inValidTestCase.add(getTestCaseInfo(file.getName(),
									variation.getId(),
									"",
									e.getMessage(),
									false));
						} finally {
							// Cleanup runs whether validation passes, throws or is skipped because
							// there is no result.
							bushchat.cleanup();
						}
					}

				} catch (BushchatException e) {
					// A BushchatException from processBushchat is recorded as a failure; there is
					// no instance to clean up on this path.
					inValidTestCase.add(getTestCaseInfo(file.getName(),
							variation.getId(),
							"",
							e.getMessage(),
							false));
				}
			}
		}
	}

	private static void processPostValidation(File testCaseFile,
			Bushchat bushchat, Variation variation)
			throws ParserConfigurationException, IOException, SAXException {
		boolean isValid = false;
		String bushchatErrMsg = "";
		// Expected results make this a negative case: it passes if an error message from the first
		// EXT_ENUMERATION trace contains an expected ERROR value.
		if (variation.getResult() != null && !variation.getResult().isEmpty()) {
			ErrorTraceImpl errorTrace;
			for (Result result : variation.getResult()) {
				if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					List<ErrorTrace> errorTraces = bushchat.getResult()
							.getSpecificationMessages(
									Specification.EXT_ENUMERATION);
					errorTrace = (ErrorTraceImpl) errorTraces.get(0);
					for (ErrorTraceImpl.Err err : errorTrace.getErrors()) {
						// The match is a substring test, so an expected value "abc" matches the
						// message "error abc found".
						if (err.getMsg() != null
								&& err.getMsg().contains(result.getValue())) {
							// valid test case
							bushchatErrMsg = err.getMsg();
							isValid = true;
							// This break leaves only the inner loop, so a later ERROR result can
							// still replace bushchatErrMsg; once isValid is true, it stays true.
							break;
						}
					}
				}
			}
			// Each variation gets one line, labelled with the value of its first result, even when
			// that result is a FILE entry.
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
					variation.getId(),
					variation.getResult().get(0).getValue(),
					bushchatErrMsg,
					isValid));
		}
		// positive test case
		else {
			// With no expected results the case passes only when the first trace has no errors;
			// otherwise the first error's message is reported.
			List<ErrorTrace> errorTraces = bushchat.getResult()
					.getSpecificationMessages(Specification.EXT_ENUMERATION);
			if (((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
				isValid = true;
			} else {
				bushchatErrMsg = ((ErrorTraceImpl) errorTraces.get(0))
						.getErrors().get(0).getMsg();
				isValid = false;
			}
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
					variation.getId(),
					"",
					bushchatErrMsg,
					isValid));
		}
	}

	/**
	 * This method maps the data inside Variation node to Variation object
	 * using respective setter methods.
	 *
	 * @param node
	 *            Variation xml node
	 * @return the mapped variation
	 */
	private static Variation getVariationByNode(Node node) {

		Variation variation = new Variation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();

		// Only element children are read; whitespace text nodes between elements are skipped.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());

				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					NodeList resultChildNodes = childNode.getChildNodes();
					List<Result> resultList = new ArrayList<Result>();
					Result result = null;
					// Each element child becomes a Result: a "file" element becomes FILE, and any
					// other element name becomes ERROR, with its text used as the expected
					// substring.
					for (int j = 0; j < resultChildNodes.getLength(); j++) {
						Node resultNode = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == resultNode.getNodeType()) {
							result = new Result();
							if ("file"
									.equals(resultNode.getNodeName())) {
								result.setValue(resultNode.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.FILE);

							} else {
								result.setValue(resultNode.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
							}
							resultList.add(result);
						}
					}
					// A second result element replaces the list from the first instead of adding
					// to it.
					variation.setResult(resultList);
				}

			}
		}
		return variation;
	}

}
