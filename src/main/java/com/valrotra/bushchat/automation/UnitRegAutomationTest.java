/*
 * Runs a units-registry conformance suite and prints failures. Each test case from
 * processIndexFile is read, and its variation elements become Variation objects holding expected
 * error codes. Each is run through processBushchat, and failures go to the shared inValidTestCase
 * list as file -- id -- code lines. A variation with codes passes when each ERROR_CODE appears in
 * a UTR message, or when the schema trace has errors for sche:XmlSchemaError; one without codes
 * must give no schema or UTR errors. processAutomation replaces the list, but the two static
 * counters keep their values, so a second run in one JVM adds to the earlier totals.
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

public class UnitRegAutomationTest extends AutomationTest {

    /**
     * Counts expected results checked; counting stops at the first failing code of a variation.
     */
    private static int checkTestcaseCount = 0;
    /**
     * Counts every variation element read, including ones whose engine run throws.
     */
    private static int totalTestcaseCount = 0;

    public static void processAutomation(File indexPath, String specification) throws Exception {
        inValidTestCase = new ArrayList<>();
        // getAbsoluteFile gives a parent folder even for a bare name such as index.xml, whose
        // plain getParent would be null.
        String rootDir = indexPath.getAbsoluteFile().getParent();
        List<String> testCases = processIndexFile(indexPath);
        for (String testCase : testCases) {
            testCase = rootDir + File.separator + testCase;
            processTestCase(testCase, specification);
        }
        // The list keeps insertion order and repeated lines.
        for (String currentTestCase : inValidTestCase) {
            System.out.print(currentTestCase + NXT_LINE);
        }

        System.out.println("Total test case count - " + totalTestcaseCount + " \nCheck test case count - "
                + checkTestcaseCount + " \nFailed test case - " + inValidTestCase.size());

    }

    private static void processTestCase(String testCaseFile, String specification) throws Exception {
        File file = new File(testCaseFile);
        if (file.isFile()) {
            NodeList variations = getNodeListFromFile(file, "variation");
            NodeList testcaseList = getNodeListFromFile(file, "testcase");
            Node testcaseListNode = testcaseList.item(0);
            // Only the first testcase element is read. Boolean.parseBoolean yields true only for
            // "true" in any case, so a missing attribute gives false.
            boolean isMinimal = Boolean.parseBoolean(getAttributeValue(testcaseListNode, "minimal"));
            for (int i = 0; i < variations.getLength(); i++) {
                Variation variation = getUnitRegVariationByNode(variations.item(i), isMinimal);
                totalTestcaseCount++;
                try {
                    Bushchat bushchatCLI = processBushchat(file.getParent(), variation, specification, file);
                    // The engine reference is used without a null check; a null result skips
                    // post-validation and records nothing.
                    com.valrotra.bushchat.Result result = bushchatCLI.getResult();
                    if (result != null) {
                        processPostValidation(file, bushchatCLI, variation);
                    }
                } catch (BushchatException e) {
                    // Engine errors mentioning InvalidInputDocument are dropped, and other engine
                    // errors add a line with their message. Exceptions of other types are not
                    // caught and end the run.
                    if (!e.getMessage().contains("InvalidInputDocument"))
                        inValidTestCase
                                .add(file.getName() + " -- " + variation.getId() + " -- " + e.getMessage());
                }
            }
        }
    }

    /**
     * isValid is reset for each result, so one result's match never carries over to the next.
     * Results whose type is not ERROR_CODE are counted but never fail.
     */
    private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation)
            throws ParserConfigurationException, IOException, SAXException {
        boolean isValid = false;
        if ((variation.getResult() != null) && (!variation.getResult().isEmpty())) {
            for (Result unitRegAutomationResult : variation.getResult()) {
                isValid = false;
                checkTestcaseCount++;
                if (ResultTypeEnum.ERROR_CODE == unitRegAutomationResult.getResultTypeEnum()) {
                    // Code to check expected equal to bushchat output
                    if (!"sche:XmlSchemaError".equals(unitRegAutomationResult.getValue())) {
                        // Only the first UTR trace is searched, and the code need only be a
                        // substring of one message: E1 matches "check E1 failed".
                        List<ErrorTrace> errors = bushchat.getResult()
                                .getSpecificationMessages(Specification.UTR);
                        ErrorTraceImpl errorTracesImpl = (ErrorTraceImpl) errors.get(0);
                        List<ErrorTraceImpl.Err> customErrors = errorTracesImpl.getErrors();
                        for (ErrorTraceImpl.Err errTrace : customErrors) {
                            if (errTrace.getMsg() != null
                                    && errTrace.getMsg().contains(unitRegAutomationResult.getValue())) {
                                isValid = true;
                                break;
                            }
                        }
                    } else {
                        // code to check expected xsd schema error to bushchat
                        // output xsd error
                        com.valrotra.bushchat.Result result = bushchat.getResult();
                        // Schema messages are checked for existence before index 0 is read, so a
                        // run with none fails this code instead of throwing.
                        if (!result.getSchemaMessages().isEmpty()
                                && !((ErrorTraceImpl) result.getSchemaMessages().get(0)).getErrors().isEmpty()) {
                            isValid = true;
                        }
                    }

                    if (!isValid) {
                        inValidTestCase.add(testCaseFile.getName() + " -- " + variation.getId() + " -- "
                                + unitRegAutomationResult.getValue());
                        // The first failing code ends the loop, so later codes are neither checked
                        // nor counted.
                        break;
                    }

                }
            }
        } else {
            // With no expected codes, the variation passes only when the first schema trace and
            // the first UTR trace are both empty. A failure line ends with an empty code.
            com.valrotra.bushchat.Result result = bushchat.getResult();
            if (((ErrorTraceImpl) result.getSchemaMessages().get(0)).getErrors().isEmpty()) {
                List<ErrorTrace> errorTraces = result.getSpecificationMessages(Specification.UTR);
                if (((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
                    isValid = true;
                }
            }

            if (!isValid) {
                inValidTestCase.add(testCaseFile.getName() + " -- " + variation.getId() + " -- ");
            }
        }
    }

    /**
     * Only element children are read. A result element with no child nodes keeps the empty list;
     * otherwise a new list gets one ERROR_CODE Result per error child. A later result element
     * replaces the earlier list. A result holding no error child sends the variation to the
     * default valid check.
     */
    private static Variation getUnitRegVariationByNode(Node node, boolean isMinimal) {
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
                    // The immutable empty list is never added to: it is swapped for an ArrayList
                    // before the loop that adds.
                    List<Result> results = Collections.emptyList();
                    if (resultNodeList.getLength() != 0) {
                        // <error>9.5.8.3.1</error>
                        results = new ArrayList<Result>();
                        Result result = null;
                        for (int i = 0; i < resultNodeList.getLength(); i++) {
                            Node cN = resultNodeList.item(i);
                            if (Node.ELEMENT_NODE == cN.getNodeType()) {
                                // Only error elements build a Result; other elements add nothing.
                                result = null;
                                if ("error".equals(cN.getNodeName())) {
                                    result = new Result();
                                    result.setValue(cN.getTextContent());
                                    result.setResultTypeEnum(ResultTypeEnum.ERROR_CODE);
                                }
                                if (result != null) {
                                    results.add(result);
                                }
                            }
                        }

                    }
                    variation.setResult(results);
                }
            }
        }
        return variation;
    }

}
