/*
 * Runs an XBRL conformance suite through the same index-driven flow. It clears the shared
 * inValidTestCase set, resolves each index entry against the index folder and parses each
 * variation's expected outcome from its result element's expected attribute. The verdict depends
 * on whether schema messages and XBRL specification messages are present. Outcome lines are
 * collected in the set, sorted and passed to generateFile.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBRLAutomationTest extends AutomationTest{
	
	public static void processAutomation(File indexPath, String specification) throws Exception{
		inValidTestCase = new HashSet<String>();
		String rootDir = indexPath.getParent();
		List<String> tcList = processIndexFile(indexPath);
		for(String path : tcList){
			processTestCase(rootDir + File.separator + path, specification);
		}
		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification);
	}

	private static void processTestCase(String testCaseFile, String specification) throws Exception{
		File file = new File(testCaseFile);
		if(file.isFile()){
			NodeList list = getNodeListFromFile(file, "variation");
			// Only the first testcase element's minimal attribute is read, and
			// Boolean.parseBoolean yields true only for a case-insensitive "true".
			boolean isMinimal = Boolean.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
			for(int i = 0; i < list.getLength(); i++){
				Variation variation = getVariationByNode(list.item(i), isMinimal);
				try {
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					// Post-validation runs only when the run produced a result, so a variation
					// whose run returns no result gets no line.
					if(bushchat.getResult() != null)
						processPostValidation(file, bushchat, variation);
				} catch (BushchatException e) {
					// Exceptions whose message mentions InvalidInputDocument are dropped entirely.
					// Any other exception is recorded as failed, with the first expected value or
					// null when none was parsed.
					if(!e.getMessage().contains("InvalidInputDocument")) {
						List<Result> expected = variation.getResult();
						String expectedValue = (expected != null && !expected.isEmpty()) ? expected.get(0).getValue() : null;
						inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), expectedValue, false));
					}
				}				
			}
		}
	}
	
	/**
	 * Only the first expected result is judged. An "invalid" expectation passes when schema errors
	 * exist, or when the schema is clean but the first XBRL trace has errors. A "valid"
	 * expectation passes only when that XBRL trace is empty, and schema errors are not consulted.
	 * Any other expected value is recorded as failed.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation) throws Exception{
		if(variation.getResult()!= null && !variation.getResult().isEmpty()){
			Result r = variation.getResult().get(0); //the first result expected tag is only for the ERROR and its value is either valid or invalid.
			if(ResultTypeEnum.ERROR == r.getResultTypeEnum()){
				com.valrotra.bushchat.Result result = bushchat.getResult();
				boolean isValid = false;
				List<ErrorTrace> errorTraces = result.getSpecificationMessages(Specification.XBRL);
				if("invalid".equalsIgnoreCase(r.getValue())){
					if(((ErrorTraceImpl) result.getSchemaMessages().get(0)).getErrors().isEmpty()){
						if(!((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty())
							isValid = true;
					} else
						isValid = true;
					
				} else if("valid".equalsIgnoreCase(r.getValue()) && ((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty())
					isValid = true;
				
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), r.getValue(), isValid));
			}
		}				
	}

	/**
	 * Each result element replaces the variation's result list with a single ERROR entry holding
	 * the expected attribute, so a later result element overrides an earlier one.
	 */
	private static Variation getVariationByNode(Node node, boolean isMinimal) {
		Variation variation = new Variation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		for(int i = 0;i < childNodes.getLength(); i++){
			Node childNode = childNodes.item(i);
			if( Node.ELEMENT_NODE == childNode.getNodeType()){
				if("description".equals(childNode.getNodeName())){
					variation.setDescription(childNode.getTextContent());
				} else if("data".equals(childNode.getNodeName())){
					processDataNode( variation, childNode);
				} else if("result".equals(childNode.getNodeName())){
					String expectedAttrValue = getAttributeValue(childNode, "expected");
					Result result = new Result();
					result.setValue(expectedAttrValue);
					result.setResultTypeEnum(ResultTypeEnum.ERROR);
					List<Result> resultList = new ArrayList<Result>();
					resultList.add(result);
					variation.setResult(resultList);
				}
			}
		}
		return variation;
	}
}
