/*
 * Runs a unit-registry conformance suite. processAutomation first clears the shared
 * inValidTestCase set and stores the UTR file path, then reads the index file for test-case paths
 * relative to the index folder. For each regular file, preValidationProcess runs once, then every
 * variation element is parsed and run through processBushchat. The first UTR error trace is
 * compared with the expected error text, and one outcome line is added per variation. The
 * collected lines are sorted and handed to generateFile.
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

public class UnitRegisteryAutomationTest extends AutomationTest{
	
	public static void processAutomation(File indexPath, String specification, String fPath) throws Exception{
		// A HashSet collapses identical outcome lines, so two variations producing the same info
		// string are reported once.
		inValidTestCase = new HashSet<String>();
		UTRFilePath = fPath;
		String rootDir = indexPath.getParent();
		List<String> tcList = processIndexFile(indexPath);
		for(String path : tcList){
			processTestCase(rootDir + File.separator + path, specification);
		}
		// The set has no order, so it is copied and sorted to make the generated file's line order
		// the same on every run.
		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, true);
	}

	private static void processTestCase(String testCaseFile, String specification) throws Exception{
		File file = new File(testCaseFile);
		// Paths from the index that do not name an existing regular file are skipped without any
		// record.
		if(file.isFile()){
			preValidationProcess(file);
				NodeList list = getNodeListFromFile(file, "variation");
				for(int i = 0; i < list.getLength(); i++){
					Variation variation = getVariationByNode(list.item(i));
					try {
						Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
						// A null Bushchat skips the variation with no outcome line; cleanup runs
						// whenever one was returned, even when it has no result.
						if(bushchat!=null){
							if(bushchat.getResult() != null)
								processPostValidation(file, bushchat, variation);
							
							bushchat.cleanup();
						}
					} catch (BushchatException e) {
						// A BushchatException becomes a failed line with an empty expected value
						// and the exception message in place of the tool's error.
						inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), "" , e.getMessage(), false));
					}
					
			}
		}
	}
	
	/**
	 * With expected results, the variation passes if any ERROR expectation's text is a substring
	 * of a message in the first UTR trace; e.g. expected "unit mismatch" against "Error: unit
	 * mismatch in fact" passes. Without expected results, it passes only when that trace has no
	 * errors; otherwise the first error message is recorded. The line always shows the first
	 * expected value, and the message kept is from the last expectation that matched.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation) throws ParserConfigurationException, IOException, SAXException {
		boolean isValid = false;
		String bushchatErrMsg = "";
		if(variation.getResult()!= null && !variation.getResult().isEmpty()){
			for(Result result : variation.getResult()){
				if(ResultTypeEnum.ERROR == result.getResultTypeEnum()){
					List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.UTR);
					for(ErrorTraceImpl.Err err :((ErrorTraceImpl) errorTraces.get(0)).getErrors()){
						if(err.getMsg() != null && err.getMsg().contains(result.getValue())){
							bushchatErrMsg = err.getMsg();
							isValid = true;
							break;
						}
					}
				}
			}
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), variation.getResult().get(0).getValue(), bushchatErrMsg, isValid));
		} else {
			List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.UTR);
			if(((ErrorTraceImpl) errorTraces.get(0)).getErrors().isEmpty())
				isValid = true;
			else {
				bushchatErrMsg = ((ErrorTraceImpl) errorTraces.get(0)).getErrors().get(0).getMsg();
				isValid = false;
			}
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", bushchatErrMsg, isValid));
		}
		
	}

	/**
	 * A result element yields one Result per element child, but only error children get a value
	 * and the ERROR type. Other children are added with neither, so they are skipped in
	 * post-validation yet can still be the first entry that is reported.
	 */
	private static Variation getVariationByNode(Node node) {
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
					NodeList resultChildNodes = childNode.getChildNodes();
					List<Result> resultList = new ArrayList<Result>();
					Result result = null;
					for(int j = 0; j < resultChildNodes.getLength(); j++){
						Node cN = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == cN.getNodeType()){
							result = new Result();
							if("error".equals(cN.getNodeName())){
								result.setValue(cN.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
							} 
							resultList.add(result);
						}
					}					
					variation.setResult(resultList);
				}
			}
		}
		return variation;
	}
}
