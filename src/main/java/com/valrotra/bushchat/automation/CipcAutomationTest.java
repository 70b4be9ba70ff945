/*
 * Runs a test suite of XML test cases through Bushchat and records a pass or fail entry for each
 * checked variation. processAutomation reads the root index and hands each listed file to
 * processTestCase. processTestCase builds a CipcVariation per variation element with
 * getVariationByNode, runs it with processBushchat, and passes any result to
 * processPostValidation. processPostValidation compares expected error counts and assertion counts
 * against the output, with checkForAssertion doing the assertion part. All of these append to the
 * static inValidTestCase list, which holds both passing and failing entries and is written out at
 * the end.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.AssertionTestResult;
import com.valrotra.bushchat.automation.pojo.CipcResult;
import com.valrotra.bushchat.automation.pojo.CipcVariation;
import com.valrotra.bushchat.automation.pojo.ErrorResult;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CipcAutomationTest extends AutomationTest {

	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		// Resets the shared report list, so entries from an earlier run do not carry into this
		// report.
		inValidTestCase = new ArrayList<>();
		String rootDir = indexPath.getParent();
		// Index entries are paths relative to the directory that holds the index file.
		for (String path : processRootIndexFile(indexPath)) {
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg);
		}

		// Copies the collected entries and sorts them by string order before writing, so the
		// report order does not depend on processing order.
		List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {
		File file = new File(testCaseFile);
		// A listed path that is missing or is a directory is skipped without a report entry.
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			Node minimalTestCaseNode = getNodeListFromFile(file, "testcase").item(0);
			// Boolean.parseBoolean yields false when the attribute is absent or holds anything
			// other than "true" in any case.
			boolean isMinimal = Boolean.parseBoolean(getAttributeValue(minimalTestCaseNode, "minimal"));
			for (int i = 0; i < list.getLength(); i++) {
				CipcVariation cipcVariation = getVariationByNode(list.item(i), isMinimal);
				try {
					Bushchat bushchat = processBushchat(file.getParent(), cipcVariation, specification, file);
					if (bushchat.getResult() != null)
						processPostValidation(file, bushchat, cipcVariation, isErrorMsg);
				} catch (Exception | InvalidInputDocError e) {
					e.printStackTrace();
					if(!(e instanceof InvalidInputDocError)) {
						inValidTestCase.add(getTestCaseInfo(file.getName(), cipcVariation.getId(), "", e.getMessage(), false));
					}
				}
			}
		}

	}

	private static void processPostValidation(File testCaseFile, Bushchat bushchat, CipcVariation variation,
			boolean isErrorMsg) throws Exception {
		// A variation with no result element has a null CipcResult and gets no report entry here.
		if (variation.getCipcResult() != null) {
			Result result = bushchat.getResult();
			boolean isValid = true, isValidAssertion = true;
			List<String> currentSpecErrMsg = new ArrayList<>();
			List<String> bushchatErrMsgs = new ArrayList<>();
			Map<Specification, Long> specVariationErrCountMap = new HashMap<Specification, Long>();

			for (ErrorResult er : variation.getCipcResult().getErrorResults()) {
				// The expected specification name is upper-cased to match the enum constant; an
				// unknown name makes valueOf throw, which processTestCase records as a failure.
				Specification spec = Specification.valueOf(er.getSpecification().toUpperCase());
				currentSpecErrMsg = getBushchatErrorMsg(result.getSpecificationMessages(spec).get(0));

				updateErrorMsgCount(spec, er.getCount(), specVariationErrCountMap);

				// Matching is by substring, so an expected text of "missing" also counts an output
				// message such as "value missing in row 3".
				List<String> matchingInBushchatErrMsgs = currentSpecErrMsg.stream()
						.filter(e -> e.contains(er.getErrMsg())).collect(Collectors.toList());

				bushchatErrMsgs.addAll(matchingInBushchatErrMsgs);

				long noOfOccuranceInBushchatErrMsgs = matchingInBushchatErrMsgs.size();

				// Each expected error text must appear in exactly its expected count of output
				// messages, no more and no fewer.
				if (er.getCount() != noOfOccuranceInBushchatErrMsgs) {
					isValid = false;
				}
			}
			// Every assertion is checked and adds its own report line; any failed assertion fails
			// the variation.
			if (isValid) {
				for (AssertionTestResult asr : variation.getCipcResult().getAssertionTestResults()) {
					isValid = checkForAssertion(testCaseFile, bushchat, variation, asr) && isValid;
				}
			}

			if (isValid) {

				// Checks the summed expected counts per specification against the total number of
				// errors in that specification's first trace. For example, expected FORMULA counts
				// of 1 and 2 require exactly 3 FORMULA errors. This catches extra errors that
				// match no expected text.
				for (Map.Entry<Specification, Long> entry : specVariationErrCountMap.entrySet()) {
					long numberOfBushchatErrorsForSpec = ((ErrorTraceImpl) result
							.getSpecificationMessages(entry.getKey()).get(0)).getErrors().size();

					if (entry.getValue() != null && numberOfBushchatErrorsForSpec != entry.getValue()) {
						System.err.println("For specification " + entry.getKey().toString() + " expected count is "
								+ entry.getValue() + " but found " + numberOfBushchatErrorsForSpec);
						isValid = false;
						break;
					}
				}
				if (bushchatErrMsgs.size() > 0) {
					if (variation.getCipcResult().getErrorResults().isEmpty()) {
						isValid = false;
					}
				}
			}

			// Matched messages are joined with a tab and carriage return into one detail string
			// for the report.
			String errorTracesCommaSeparated = String.join("\t\r",bushchatErrMsgs);
			if (isValid) {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
						errorTracesCommaSeparated, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
						errorTracesCommaSeparated ,isValid));
			}
		}
	}

	/**
	 * Adds incrementBy to the running total for spec, starting a new total at incrementBy when the
	 * spec has none yet.
	 */
	private static void updateErrorMsgCount(Specification spec, long incrementBy,
			Map<Specification, Long> specVariationErrCountMap) {
		if (specVariationErrCountMap.containsKey(spec)) {
			specVariationErrCountMap.put(spec, specVariationErrCountMap.get(spec) + incrementBy);
		} else {
			specVariationErrCountMap.put(spec, incrementBy);
		}
	}

	@SuppressWarnings("unused")
	private static boolean errorMatch(List<String> variationErrMsgs, List<String> bushchatErrMsgs) {
		String lastVariationErrMsg = "";
		for (String variationErrMsg : variationErrMsgs) {
			if (lastVariationErrMsg.equals(variationErrMsg)) {
				continue;
			}

			long noOfOccuranceInBushchatErrMsgs = bushchatErrMsgs.stream().filter(e -> e.contains(variationErrMsg))
					.count();
			long noOfOccuranceInVariationErrMsgs = variationErrMsgs.stream().filter(e -> e.equals(variationErrMsg))
					.count();

			if (noOfOccuranceInBushchatErrMsgs != noOfOccuranceInVariationErrMsgs) {
				return false;
			}
			lastVariationErrMsg = variationErrMsg;
		}
		return true;
	}

	private static boolean checkForAssertion(File testCaseFile, Bushchat bushchat, CipcVariation variation,
			AssertionTestResult asr) throws Exception {
		List<ErrorTrace> errorTraces = Collections.EMPTY_LIST;

			// Assertion counts are read only from the FORMULA specification's first trace,
			// whatever specification the assertion belongs to.
			errorTraces = bushchat.getResult().getSpecificationMessages(Specification.FORMULA);
			List<String> bushchatOutput = ((ErrorTraceImpl) errorTraces.get(0)).getOutput();
			if (bushchatOutput != null && !bushchatOutput.isEmpty()) {
				for (String out : bushchatOutput) {
					// String.split treats the trace delimiter as a regular expression. With
					// delimiter ";" the line "a1 ; 3 ; 0" gives "a1", "3" and "0" after trimming,
					// which pass against an expected ID a1 with counts 3 and 0, and the detail
					// becomes "[a1;3;0]".
					String[] arr = out.split(((ErrorTraceImpl) errorTraces.get(0)).getDelimiter());
					// The first output line whose ID matches decides the result, and any later
					// lines with the same ID are ignored.
					if (asr.getAssertionID().equals(arr[0].trim())) {
						if (asr.getCountSatisfied().equals(arr[1].trim())
								&& asr.getCountNotSatisfied().equals(arr[2].trim())) {
							inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
									asr.toString(), "[" + arr[0].trim() + ";" + arr[1].trim() + ";" + arr[2].trim() + "]",true));
							return true;
						} else {
							inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
									asr.toString(), "[" + arr[0].trim() + ";" + arr[1].trim() + ";" + arr[2].trim() + "]",false));
							return false;
						}
					}
				}
			}
			// No output line for the assertion ID, or no output at all, counts as a failed
			// assertion with an empty detail.
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), asr.toString(), "",false));
			return false;
	}

	private static CipcVariation getVariationByNode(Node node, boolean isMinimal) {
		CipcVariation variation = new CipcVariation();
		variation.setId(getAttributeValue(node, "id"));
		CipcResult cipcResult = null;

		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Only element children are read, so whitespace text and comments between tags are
			// skipped.
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					NodeList resultChildNodes = childNode.getChildNodes();
					for (int j = 0; j < resultChildNodes.getLength(); j++) {
						Node cN = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == cN.getNodeType()) {
							// The CipcResult is created only on the first element inside result,
							// so an empty result element leaves it null and the variation gets no
							// checking.
							if (cipcResult == null) {
								cipcResult = new CipcResult();
							}
							if ("assertionTests".equals(cN.getNodeName())) {
								AssertionTestResult asr = new AssertionTestResult();
								asr.setAssertionID(getAttributeValue(cN, "assertionID"));
								asr.setCountSatisfied(getAttributeValue(cN, "countSatisfied"));
								asr.setCountNotSatisfied(getAttributeValue(cN, "countNotSatisfied"));
								cipcResult.addAssertionTestResult(asr);
							} else if ("error".equals(cN.getNodeName())) {
								ErrorResult errorResult = new ErrorResult();
								errorResult.setCount(getAttributeValue(cN, "count"));
								errorResult.setSpecification(getAttributeValue(cN, "specification"));
								// The expected error text is the element's whole text content and
								// is used as-is, untrimmed, as the substring to match.
								errorResult.setErrMsg(cN.getTextContent());
								cipcResult.addErrorResult(errorResult);
							}
						}
					}
				}
			}
		}
		variation.setCipcResult(cipcResult);

		return variation;
	}

}
