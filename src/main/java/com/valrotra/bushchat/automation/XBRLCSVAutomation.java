/*
 * Runs an XBRL-CSV conformance suite. The index file lists test-case files, and each test case's
 * variation elements are parsed into expected results. Each variation is then run through
 * Bushchat, and the XBRLCSV messages it reports are compared with the expected error codes.
 * Outcomes collect in the shared static inValidTestCase collection: processAutomation resets it
 * first, then sorts it and passes it to generateFile once every test case has run, so
 * processTestCase and processPostValidation only append to it.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.CsvResult;
import com.valrotra.bushchat.automation.pojo.CsvVariation;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBRLCSVAutomation extends AutomationTest {

    public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
        // Resets the shared collection so that entries from an earlier run are not reported again.
        inValidTestCase = new ArrayList<>();
        String rootDir = indexPath.getParent();
        // Test-case paths from the index are resolved against the directory that holds the index
        // file.
        for (String testCase : processIndexFile(indexPath)) {
            processTestCase(rootDir + File.separator + testCase, specification, isErrorMsg);
        }
        // Copies the entries into a list sorted in natural string order, so the generated report's
        // order does not depend on run order.
        List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
        Collections.sort(invalidTestCaseList);
        generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
    }

    private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg)
            throws Exception {
        File file = new File(testCaseFile);
        // A path that does not name an existing regular file is skipped without any entry.
        if (file.isFile()) {
            NodeList variations = getNodeListFromFile(file, "variation");
            NodeList testcaseList = getNodeListFromFile(file, "testcase");
            Node testcaseListNode = testcaseList.item(0);
            // Only the first testcase element's minimal attribute is read; Boolean.parseBoolean
            // yields false for a missing or non-"true" value.
            boolean isMinimal = Boolean.parseBoolean(getAttributeValue(testcaseListNode, "minimal"));

            for (int i = 0; i < variations.getLength(); i++) {
                CsvVariation variation = getVariationByNode(variations.item(i), isMinimal);
                try {
                    Bushchat bushchatCLI = processBushchat(file.getParent(), variation, specification, file);
                    // A run with no result adds no entry for this variation.
                    if (bushchatCLI.getResult() != null) {
                        processPostValidation(file, bushchatCLI, variation, isErrorMsg);
                    }
                } catch (Exception | InvalidInputDocError e) {
                    e.printStackTrace();
                    // Any failure other than InvalidInputDocError is recorded as a failed
                    // variation under its expected value. An InvalidInputDocError, or a variation
                    // with no result element, leaves no entry.
                    if (!(e instanceof InvalidInputDocError) && !variation.getCsvResult().isEmpty())
                        inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(),
                                variation.getCsvResult().get(0).getValue(), false));
                }
            }
        }
    }

    private static void processPostValidation(File testCaseFile, Bushchat bushchat, CsvVariation variation,
            boolean isErrorMsg) throws Exception {
        // Variations without an expected result are skipped, so each recorded entry uses the first
        // expected result only.
        if ((variation.getCsvResult() != null) && (!variation.getCsvResult().isEmpty())) {
            CsvResult r = variation.getCsvResult().get(0);
            String status = r.getValue();
            // Get the bushchat error logs report

            com.valrotra.bushchat.Result result = bushchat.getResult();

            boolean isValid = false;

            Set<String> variationErrMsgs = new HashSet<String>();
            // if invalid need to check the error

            List<ErrorTrace> errorTraces = result.getSpecificationMessages(Specification.XBRLCSV);
            // Only the first trace's messages take part in the comparison.
            List<String> errorMsgs = getBushchatErrorMsg(errorTraces.get(0));
            // The tab plus carriage-return join is the form written into the report when error
            // messages are requested.
            String errorTracesCommaSeparated = String.join("\t" + "\r", errorMsgs);

            if ("invalid".equalsIgnoreCase(status)) {
                if (ResultTypeEnum.ERROR == r.getResultTypeEnum()) {
                    // All whitespace is removed before splitting. For example, " ab c ,\n d"
                    // becomes "abc,d" and then the codes {"abc", "d"}, which are matched as
                    // substrings of Bushchat's messages.
                    String errMsg = r.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
                    String[] allMatches = errMsg.split(",");
                    for (String matchedStr : allMatches) {
                        variationErrMsgs.add(matchedStr.trim());
                    }
                }
            }

            // For a valid expectation the set stays empty, so the match passes only if Bushchat
            // reported no messages.
            isValid = errorMatch(variationErrMsgs, errorMsgs);
            if (isErrorMsg) {
                inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(),
                        errorTracesCommaSeparated, isValid));
            } else {
                inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(), isValid));
            }
        }
    }

    /**
     * Returns true when every expected code is a substring of some reported message. For example,
     * expected {A, B} against reported ["x A", "y"]: A matches and is removed from the clone,
     * while B finds nothing and is printed, so the result is false. When codes are expected,
     * reported messages beyond them do not change the result.
     */
    private static boolean errorMatch(Set<String> variationErrMsgs, List<String> bushchatErrMsgs) {

        boolean isValid = true;

        List<String> cloneBushchatErrorMsgs = new ArrayList<String>();
        cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);

        Set<String> cloneVariationErrMsgs = new HashSet<String>();
        cloneVariationErrMsgs.addAll(variationErrMsgs);

        // With no expected codes the loop below does not run, so this check alone decides the
        // result.
        if (variationErrMsgs.isEmpty() && !bushchatErrMsgs.isEmpty()) { // testcase expects no error , but result has
                                                                        // error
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
        // isValid reflects only the last code checked, so the emptied clone is what confirms that
        // every expected code was found.
        return isValid && cloneVariationErrMsgs.isEmpty();
    }

    /**
     * Builds the expected variation from its id and name attributes and its description, data and
     * result child elements, ignoring non-element children such as whitespace text.
     */
    private static CsvVariation getVariationByNode(Node node, boolean isMinimal) {
        CsvVariation variation = new CsvVariation();
        variation.setId(getAttributeValue(node, "id"));
        variation.setName(getAttributeValue(node, "name"));
        NodeList childList = node.getChildNodes();
        List<CsvResult> results = new ArrayList<>();

        for (int j = 0; j < childList.getLength(); j++) {
            Node childNode = childList.item(j);
            if (Node.ELEMENT_NODE == childNode.getNodeType()) {
                if ("description".equals(childNode.getNodeName())) {
                    variation.setDescription(childNode.getTextContent());
                } else if ("data".equals(childNode.getNodeName())) {
                    processDataNode(variation, childNode);
                } else if ("result".equals(childNode.getNodeName())) {
                    // A result element with no error child means the variation is expected valid;
                    // with several error children their messages are joined with commas.
                    boolean isValidVariation = true;
                    CsvResult result = new CsvResult();
                    NodeList resultChildNodes = childNode.getChildNodes();
                    for (int k = 0; k < resultChildNodes.getLength(); k++) {
                        Node resultChildNode = resultChildNodes.item(k);
                        if (Node.ELEMENT_NODE == resultChildNode.getNodeType()) {
                            if ("error".equals(resultChildNode.getNodeName())) {
                                isValidVariation = false;
                                result.setResultTypeEnum(ResultTypeEnum.ERROR);
                                String previousErrMsg = result.getErrMsg();
                                // Joins several error children with commas; processPostValidation
                                // later splits the text on those same commas.
                                result.setErrMsg(previousErrMsg == null || previousErrMsg.isEmpty()
                                        ? resultChildNode.getTextContent()
                                        : previousErrMsg + "," + resultChildNode.getTextContent());
                            }
                        }
                    }

                    // For the <valid/> result
                    String value = isValidVariation ? "valid" : "invalid";
                    // The valid or invalid value is what processPostValidation compares against,
                    // case-insensitively, with "invalid".
                    result.setValue(value);
                    results.add(result);
                }
            }
        }
        variation.setCsvResult(results);
        return variation;
    }
}
