/*
 * Runs an inline XBRL conformance suite and writes its results through generateFile.
 * processAutomation replaces the shared inValidTestCase with a new HashSet, so identical rows
 * collapse into one. It then passes each path from processRootIndexFile, joined to the index
 * folder, to processTestCase. That method turns every variation element into an IXBRLVariation,
 * runs it through processBushchat, and lets processPostValidation compare the expected valid or
 * invalid outcome with the first schema trace and the first IXBRL trace. When all files are done,
 * the rows are copied into a list, sorted and written next to the index.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.IXBRLResult;
import com.valrotra.bushchat.automation.pojo.IXBRLVariation;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IXBRLAutomationTest extends AutomationTest {


  /**
   * For an index at /suite/index.xml and an entry tests/a.xml, the test case read is
   * /suite/tests/a.xml, joined with the platform separator.
   */
  public static void processAutomation(File indexPath, String specification) throws Exception {
    inValidTestCase = new HashSet<>();
    String rootDir = indexPath.getParent();
    for (String path : processRootIndexFile(indexPath)) {
      processTestCase(rootDir + File.separator + path, specification);
    }
    // Sorting the copy gives the written file a lexical row order instead of the set's hash order.
    List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
    Collections.sort(invalidTestCaseList);
    generateFile(invalidTestCaseList, indexPath.getParent(), specification);
  }

  private static void processTestCase(String testCaseFile, String specification) throws Exception {
    File file = new File(testCaseFile);
    if (!file.isFile()) {
      return;
    }
    preValidationProcess(file);
    NodeList list = getNodeListFromFile(file, "variation");
    // Only the first testcase element is read. Boolean.parseBoolean yields true only for "true" in
    // any case, so a missing attribute gives false.
    Node node = getNodeListFromFile(file, "testcase").item(0);
    String strValue = getAttributeValue(node, "minimal");
    boolean isMinimal = Boolean.parseBoolean(strValue);


    for (int i = 0; i < list.getLength(); i++) {
      IXBRLVariation variation = getVariationByNode(list.item(i), isMinimal);

      variation.getInstance();
      // An exception from one variation is recorded with a false flag against its first expected
      // result (empty if it has none), and the loop moves on to the next variation.
      try {

        // A null engine or a null result skips post-validation, so such a variation adds no row.
        Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
        if (bushchat != null && bushchat.getResult() != null) {
          processPostValidation(file, bushchat, variation);
        }
      } catch (Exception e) {
        e.printStackTrace();
        String expected = (null == variation.getIXResult() || variation.getIXResult().isEmpty())
            ? "" : variation.getIXResult().get(0).toString();
        inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), expected, false));
      }
    }
  }

  /**
   * Every expected result adds one row, always labelled with the text of the first expected
   * result. "valid" sets isValid true only when both the first schema trace and the first IXBRL
   * trace hold no errors. "invalid" sets it true when either holds errors. Any other expected
   * value leaves isValid as the previous result left it.
   */
  private static void processPostValidation(File testCaseFile, Bushchat bushchat, IXBRLVariation variation) {
    boolean isValid = false;
    if (null != variation.getIXResult() && !variation.getIXResult().isEmpty()) {
      for (Result result : variation.getIXResult()) {
        com.valrotra.bushchat.Result bushResult = bushchat.getResult();
        if ("valid".equalsIgnoreCase(result.getValue())) {
          // Each trace list is read at index 0 and cast to ErrorTraceImpl, so a result lacking
          // either trace throws. processTestCase then records a false row for the variation.
          if (!((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
            isValid = false;
          } else if (!((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0)).getErrors().isEmpty()) {
            isValid = false;
          } else {
            isValid = true;
          }
        } else if ("invalid".equalsIgnoreCase(result.getValue())) {
          if (!((ErrorTraceImpl) bushResult.getSchemaMessages().get(0)).getErrors().isEmpty()) {
            isValid = true;
          } else if (!((ErrorTraceImpl) bushResult.getSpecificationMessages(Specification.IXBRL).get(0)).getErrors().isEmpty()) {
            isValid = true;
          } else {
            isValid = false;
          }
        }

        inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), variation.getIXResult().get(0).toString(), isValid));
      }
    }
  }

  /**
   * Only element children are read, since node type 1 is an element; whitespace text and comments
   * between them are skipped. A result element counts only if it has an expected attribute. Each
   * such element replaces the list with a new one-item list, so the last one wins.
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
        } else if ("result".equals(childNode.getNodeName())) {
          if (null != getAttributeValue(childNode, "expected")) {
            String expectedAttrValue = getAttributeValue(childNode, "expected");
            IXBRLResult result = new IXBRLResult();
            result.setValue(expectedAttrValue);
            // The type starts as ERROR and every element child overwrites it: instance gives
            // INSTANCE and anything else gives ERROR_CODE, so the last child decides. For children
            // error then instance, the type ends as INSTANCE and errors keeps both texts in order.
            result.setResultTypeEnum(ResultTypeEnum.ERROR);
            List<IXBRLResult> resultList = new ArrayList<>();
            if (null != getAttributeValue(childNode, "nonStandardErrorCodes")) {
              String nonStandardErrorCodes = getAttributeValue(childNode, "nonStandardErrorCodes");
              result.setNonStandardErrorCodes(nonStandardErrorCodes);
            }
            NodeList cnOfResult = childNode.getChildNodes();
            List<String> errors = new ArrayList<>(cnOfResult.getLength());
            for (int k = 0; k < cnOfResult.getLength(); k++) {
              Node child = cnOfResult.item(k);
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
    }
    return variation;
  }

}
