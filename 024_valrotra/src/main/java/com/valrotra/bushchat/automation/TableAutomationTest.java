/*
 * Runs a table conformance suite and prints its failures. processAutomation replaces the shared
 * inValidTestCase set and resets both static counters. It then passes each path from
 * processIndexFile, joined to the index folder, to processTestCase. That method parses every
 * variation element into a TableVariation, runs it through processBushchat and lets
 * processPostValidation check it. An expected outcome is checked against the first schema and
 * TABLE traces, and expected codes against the TABLE messages. totalTestcaseCount counts
 * variations and checkTestcaseCount counts expected results checked; both are printed with the
 * failure lines.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.TableResult;
import com.valrotra.bushchat.automation.pojo.TableVariation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TableAutomationTest extends AutomationTest {

  /**
   * Static; processAutomation resets them with the failure set.
   */
  private static int checkTestcaseCount = 0;
  private static int totalTestcaseCount = 0;

  public static void processAutomation(File indexPath, String specification) throws Exception {
    inValidTestCase = new HashSet<>();
    checkTestcaseCount = 0;
    totalTestcaseCount = 0;
    String rootDir = indexPath.getParent();
    for (String path : processIndexFile(indexPath)) {
      processTestCase(rootDir + File.separator + path, specification);
    }
    // The set prints in hash order rather than sorted, and identical failure lines appear once.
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
      TableVariation variation = getTableVariationByNode(list.item(i), isMinimal);
      totalTestcaseCount++;
      try {
        Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
        // The engine reference is used without a null check; a null result skips the checks and
        // records nothing.
        if (bushchat.getResult() != null) {
          processPostValidation(file, bushchat, variation);
        }
      } catch (BushchatException e) {
        if (!e.getMessage().contains("InvalidInputDocument"))
          inValidTestCase.add(file.getName() + " -- " + variation.getId() + " -- " + e.getMessage());
      }
    }
  }

  /**
   * Each expected result bumps checkTestcaseCount before it is checked. For an ERROR result,
   * invalid passes when the first schema trace or the first TABLE trace has errors. valid passes
   * only when both are empty, and any other expected text fails. A failing ERROR result records a
   * file -- id line and sets the variation's result to null.
   */
  private static void processPostValidation(File testCaseFile, Bushchat bushchat, TableVariation variation) throws ParserConfigurationException, IOException, SAXException {
    if (null != variation.getTableResult() && !variation.getTableResult().isEmpty()) {
      for (TableResult result : variation.getTableResult()) {
        boolean isValid = false;
        checkTestcaseCount++;
        if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
          Result bushResult = bushchat.getResult();
          if ("invalid".equalsIgnoreCase(result.getValue())) {
            if (!((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
              isValid = true;
            } else {
              // Only the first TABLE trace is consulted; later traces in the list are not read.
              List<ErrorTrace> errorTraces = bushResult.getSpecificationMessages(Specification.TABLE);
              if (!((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
                isValid = true;
              }
            }
          } else if ("valid".equalsIgnoreCase(result.getValue())) {
            if (((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
              List<ErrorTrace> errorTraces = bushResult.getSpecificationMessages(Specification.TABLE);
              if (((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty()) {
                isValid = true;
              }
            }
          }
          if (!isValid) {
            inValidTestCase.add(testCaseFile.getName() + " -- " + variation.getId());
            variation.setResult(null);
          }
        } else if (ResultTypeEnum.ERROR_CODE == result.getResultTypeEnum()) {
          // Other codes pass if any TABLE error message contains the code as a substring. For the
          // schema code, the first schema trace must hold errors.
          if (!"sche:XmlSchemaError".equals(result.getError())) {
            List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.TABLE);
            for (ErrorTraceImpl.Err err : ((ErrorTraceImpl) errorTraces.get(0)).getErrors()) {
              if (err.getMsg() != null) {
                if (err.getMsg().contains(result.getError())) {
                  isValid = true;
                  break;
                }
              }
            }
          } else {
            if (!((ErrorTraceImpl) bushchat.getResult().getSchemaMessages().get(0)).getErrors().isEmpty()) {
              isValid = true;
            }
          }
          if (!isValid) {
            inValidTestCase.add(testCaseFile.getName() + " -- " + variation.getId() + " -- " + result.getError());
            // The first failing code records its line and ends the loop, so later codes of this
            // variation are neither checked nor counted.
            break;
          }
        }
      }
    }
  }

  /**
   * Only element children count, node type 1 being an element. A result element without an
   * expected attribute gives one ERROR_CODE result per error child, holding that child's text;
   * other children add nothing. With the attribute it gives a single ERROR result holding the
   * expected value. A later result element replaces the earlier list.
   */
  private static TableVariation getTableVariationByNode(Node node, boolean isMinimal) {
    TableVariation variation = new TableVariation();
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
          if (null == getAttributeValue(childNode, "expected")) {
            NodeList resultChildNodes = childNode.getChildNodes();
            List<TableResult> resultList = new ArrayList<>();
            TableResult result = null;
            for (int j = 0; j < resultChildNodes.getLength(); j++) {
              Node cN = resultChildNodes.item(j);
              if (1 == cN.getNodeType()) {
                if ("error".equals(cN.getNodeName())) {
                  result = new TableResult();
                  result.setError(cN.getTextContent());
                  result.setResultTypeEnum(ResultTypeEnum.ERROR_CODE);
                }
                // result is set only for an error element and cleared after adding, so a non-error
                // element never adds the previous result again.
                if (null != result) {
                  resultList.add(result);
                  result = null;
                }
              }
            }
            variation.setTableResult(resultList);
          } else {
            String expectedAttrValue = getAttributeValue(childNode, "expected");
            TableResult result = new TableResult();
            result.setValue(expectedAttrValue);
            result.setResultTypeEnum(ResultTypeEnum.ERROR);
            List<TableResult> resultList = new ArrayList<>();
            resultList.add(result);
            variation.setTableResult(resultList);
          }
        }
      }
    }
    return variation;
  }

}
