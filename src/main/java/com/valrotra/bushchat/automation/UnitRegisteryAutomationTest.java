/*
 * Runs a unit-registry conformance suite and tallies the outcomes. processAutomation clears the
 * shared inValidTestCase list and sets the UTR file path, then resolves each index entry against
 * the index folder. For each regular test-case file, preValidationProcess runs once and then every
 * variation is executed through processBushchat. The first UTR error trace is matched against the
 * expected error text, and the static counters are updated. isErrorMsg decides whether the tool's
 * error text goes into each outcome line, and the sorted lines go to generateFile.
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
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UnitRegisteryAutomationTest extends AutomationTest {

    /**
     * These counters are public and static and are never reset here, so repeated runs in one JVM
     * keep adding to them.
     */
    public static int statusCount = 0;
    public static int passcount = 0;
    public static int failcount = 0;
    /**
     * Counts every variation element seen, including ones that throw or are skipped, and is
     * printed to standard error after the report is generated.
     */
    private static int VARIATION_COUNT = 0;

    public static void processAutomation(File indexPath, String specification, String filePath, boolean isErrorMsg)
            throws Exception {
        // A list keeps duplicate outcome lines, so two identical variations produce two entries.
        inValidTestCase = new ArrayList<>();
        UTRFilePath = filePath;
        String rootDir = indexPath.getParent();
        List<String> testCases = processIndexFile(indexPath);
        for (String testCase : testCases) {
            testCase = rootDir + File.separator + testCase;
            processTestCase(testCase, specification, isErrorMsg);
        }
        List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
        Collections.sort(invalidTestCaseList);
        generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
        System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
    }

    private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg)
            throws Exception {
        File file = new File(testCaseFile);
        if (file.isFile()) {
            preValidationProcess(file);// Checking pre validation
            NodeList variations = getNodeListFromFile(file, "variation");
            // The count is added before any variation runs, so it reflects the suite's size rather
            // than the number evaluated.
            VARIATION_COUNT += variations.getLength();
            for (int i = 0; i < variations.getLength(); i++) {
                Variation variation = getVariationByNode(variations.item(i));
                try {
                    Bushchat bushchatCLI = processBushchat(file.getParent(), variation, specification, file);
                    if (bushchatCLI != null && bushchatCLI.getResult() != null) {
                        processPostValidation(file, bushchatCLI, variation, isErrorMsg);
                    }
                } catch (BushchatException e) {
                    // Exception lines always carry the message, whatever isErrorMsg is, and leave
                    // all three counters unchanged.
                    inValidTestCase.add(
                            getTestCaseInfo(file.getName(), variation.getId(), "", e.getMessage(), false));
                }
            }
        }
    }

    /**
     * With expected results, the variation passes if any ERROR expectation's text is a substring
     * of a message in the first UTR trace, and the matching error's toString is kept. statusCount
     * rises once per matched expectation, so two matched expectations add 2. Without expected
     * results, the variation passes only when the trace is empty, and statusCount rises by 1
     * either way. passcount or failcount rises exactly once per call.
     */
    private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation,
            boolean isErrorMsg) throws ParserConfigurationException, IOException, SAXException {
        boolean isValid = false;
        String bushchatErrMsg = "";
        if ((variation.getResult() != null) && (!variation.getResult().isEmpty())) {
            for (Result unitRegAutomationResult : variation.getResult()) {
                if (ResultTypeEnum.ERROR == unitRegAutomationResult.getResultTypeEnum()) {
                    List<ErrorTrace> errors = bushchat.getResult()
                            .getSpecificationMessages(Specification.UTR);
                    ErrorTraceImpl errorTracesImpl = (ErrorTraceImpl) errors.get(0);
                    List<ErrorTraceImpl.Err> customErrors = errorTracesImpl.getErrors();
                    for (ErrorTraceImpl.Err errTrace : customErrors) {
                        if (errTrace.getMsg() != null
                                && errTrace.getMsg().contains(unitRegAutomationResult.getValue())) {
                            bushchatErrMsg = errTrace.toString();
                            isValid = true;
                            statusCount++;
                            break;
                        }
                    }
                }
            }
            // isErrorMsg selects the five-argument getTestCaseInfo that includes the tool's
            // message, or the four-argument form that omits it; both use the first expected value.
            if (isErrorMsg) {
                inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
                        variation.getResult().get(0).getValue(), bushchatErrMsg, isValid));
            } else {
                inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),
                        variation.getResult().get(0).getValue(), isValid));
            }
        } else {
            List<ErrorTrace> errors = bushchat.getResult()
                    .getSpecificationMessages(Specification.UTR);
            if (((ErrorTraceImpl) errors.get(0)).getErrors().isEmpty()) {
                isValid = true;
                statusCount++;
            } else {
                bushchatErrMsg = ((ErrorTraceImpl) errors.get(0)).getErrors().get(0).toString();
                isValid = false;
                statusCount++;
            }
            if (isErrorMsg) {
                inValidTestCase.add(
                        getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", bushchatErrMsg, isValid));
            } else {
                inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", isValid));
            }
        }

        if (isValid) {
            passcount++;
        } else {
            failcount++;
        }

    }

    /**
     * Each element child of a result element becomes a Result, but only error children get text
     * and the ERROR type. Others stay empty yet still occupy positions in the list, including
     * position 0 that is reported.
     */
    private static Variation getVariationByNode(Node node) {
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
                    NodeList resultNodeList = childNode.getChildNodes();
                    List<Result> results = new ArrayList<Result>();
                    Result result = null;
                    for (int i = 0; i < resultNodeList.getLength(); i++) {
                        Node cN = resultNodeList.item(i);
                        if (Node.ELEMENT_NODE == cN.getNodeType()) {
                            result = new Result();
                            if ("error".equals(cN.getNodeName())) {
                                result.setValue(cN.getTextContent());
                                result.setResultTypeEnum(ResultTypeEnum.ERROR);
                            }
                            results.add(result);
                        }
                    }
                    variation.setResult(results);
                }
            }
        }
        return variation;
    }
}
