/*
 * Runs a units-registry conformance suite and prints its failures. processAutomation replaces the
 * shared inValidTestCase set and passes each path from processIndexFile, resolved against the
 * absolute index folder, to processTestCase. That method builds a Variation of expected error
 * codes for every variation element and runs it through processBushchat. processPostValidation
 * then looks for each code in the UTR messages, or requires no schema or UTR errors when there are
 * no codes. The two static counters are never reset, so a second run in the same JVM adds to the
 * first run's totals.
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

public class UnitRegAutomationTest extends AutomationTest {

  private static int checkTestcaseCount = 0;
  private static int totalTestcaseCount = 0;

  public static void processAutomation(File indexPath, String specification) throws Exception {
    inValidTestCase = new HashSet<>();
    // getAbsoluteFile gives a parent folder even for a bare name such as index.xml, whose plain
    // getParent would be null.
    String rootDir = indexPath.getAbsoluteFile().getParent();
    for (String path : processIndexFile(indexPath)) {
      processTestCase(rootDir + File.separator + path, specification);
    }
    // Printed in hash order; identical failure lines appear once.
    for (String s : inValidTestCase) {
      System.out.print(s + NXT_LINE);
    }
    System.out.println("Total test case count - " + totalTestcaseCount + " \n" +
        "Check test case count - " + checkTestcaseCount + " \n" +
        "Failed test case - " + inValidTestCase.size());
  }

  private static void processTestCase(String testCaseFile, String specification) throws Exception {
    File file = new File(testCaseFile);
    if (!file.isFile()) {
      return;
    }
    NodeList list = getNodeListFromFile(file, "variation");
    Node node = getNodeListFromFile(file, "testcase").item(0);
    String strValue = getAttributeValue(node, "minimal");
    boolean isMinimal = Boolean.parseBoolean(strValue);
    for (int i = 0; i < list.getLength(); i++) {
      Variation variation = getUnitRegVariationByNode(list.item(i), isMinimal);
      totalTestcaseCount++;
      try {
        Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
        // The engine reference is used without a null check; a null result skips post-validation
        // and records nothing.
        if (bushchat.getResult() != null) {
          processPostValidation(file, bushchat, variation);
        }
      } catch (BushchatException e) {
        // Engine errors mentioning InvalidInputDocument are dropped, and other engine errors add a
        // line with their message. Exceptions of other types end the run.
        if (!e.getMessage().contains("InvalidInputDocument"))
          inValidTestCase.add(file.getName() + " -- " + variation.getId() + " -- " + e.getMessage());
      }
    }
  }


  /**
   * Results whose type is not ERROR_CODE are counted but never fail. With a null or empty result
   * list, the variation passes only when the first schema trace and the first UTR trace are both
   * empty; a failure line then ends with an empty code.
   */
  private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation) throws ParserConfigurationException, IOException, SAXException {
    if (null != variation.getResult() && !variation.getResult().isEmpty()) {
      for (Result result : variation.getResult()) {
        boolean isValid = false;
        checkTestcaseCount++;
        // Only ERROR_CODE results are checked. A code passes if it is a substring of any UTR
        // message. For sche:XmlSchemaError, any error in the first schema trace is enough.
        if (ResultTypeEnum.ERROR_CODE == result.getResultTypeEnum()) {
          if (!"sche:XmlSchemaError".equals(result.getValue())) {
            List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.UTR);
            for (ErrorTraceImpl.Err err : ((ErrorTraceImpl) errorTraces.get(0)).getErrors()) {
              if (err.getMsg() != null) {
                if (err.getMsg().contains(result.getValue())) {
                  isValid = true;
                  break;
                }
              }
            }
          } else {
            // This branch checks that schema messages exist before reading index 0, so a run with
            // none fails the code rather than throwing.
            if (!bushchat.getResult().getSchemaMessages().isEmpty()
                && !((ErrorTraceImpl) bushchat.getResult().getSchemaMessages().get(0)).getErrors().isEmpty()) {
              isValid = true;
            }
          }
          if (!isValid) {
            inValidTestCase.add(testCaseFile.getName() + " -- " + variation.getId() + " -- " + result.getValue());
            // The first unmatched code records its line and ends the loop, so later codes are
            // neither checked nor counted.
            break;
          }
        }
      }
    } else {
      //Default Valid check
      com.valrotra.bushchat.Result bushResult = bushchat.getResult();
      boolean isValid = false;
      if (((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
        List<ErrorTrace> errorTraces = bushResult.getSpecificationMessages(Specification.UTR);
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
   * Only element children are read. A result element with no child nodes at all keeps the shared
   * immutable Collections.EMPTY_LIST; otherwise each error child becomes an ERROR_CODE Result in a
   * new list. A result holding only whitespace gets an empty new list, so either way such a
   * variation reaches the default valid check.
   */
  private static Variation getUnitRegVariationByNode(Node node, boolean isMinimal) {
    Variation variation = new Variation();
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
        } else if ("result".equals(childNode.getNodeName())) {
          NodeList resultChildNodes = childNode.getChildNodes();
          List<Result> resultList = Collections.EMPTY_LIST;
          if (resultChildNodes.getLength() != 0) {
            resultList = new ArrayList<>();
            Result result = null;
            for (int j = 0; j < resultChildNodes.getLength(); j++) {
              Node cN = resultChildNodes.item(j);
              if (1 == cN.getNodeType()) {
                if ("error".equals(cN.getNodeName())) {
                  result = new Result();
                  result.setValue(cN.getTextContent());
                  result.setResultTypeEnum(ResultTypeEnum.ERROR_CODE);
                }
                // result is set only by an error element and cleared after adding, so other
                // elements never add the previous Result again.
                if (null != result) {
                  resultList.add(result);
                  result = null;
                }
              }
            }
          }
          variation.setResult(resultList);
        }
      }
    }
    return variation;
  }

}
