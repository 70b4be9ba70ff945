package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.Result;
import com.valrotra.bushchat.automation.pojo.Variation;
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

/**
 * Runs each variation of an extended-enumeration conformance suite and collects one report line
 * per variation (or per reported error) in the inherited inValidTestCase list.
 */
public class ExtEnumAutomationTest extends AutomationTest {
	
	/**
	 * Static and never reset, so repeated calls to processAutomation keep adding to the total
	 * printed at the end.
	 */
	private static int VARIATION_COUNT = 0;

	/**
	 * This method process automation test cases e.g perform bushchat bushchat and generate post validation report output
	 * @param indexPath it define the indexPath i.e location of index.xml
	 * @param specification it defines the name of the bushchat specification
	 * @param isErrorMsg it define the output validation file report structure
	 * @throws Exception
	 */
	public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
		
		// Replaced on every run so entries from an earlier suite do not leak into this report.
		inValidTestCase = new ArrayList<String>();
		String rootDir = indexPath.getParent();
		// Test case paths in the index are resolved against the index file's own directory.
		List<String> testCases = processIndexFile(indexPath);
		for (String testCase : testCases) 
			processTestCase(rootDir + File.separator + testCase, specification, isErrorMsg);

		// Sorted on a copy so report lines come out in a stable order regardless of processing
		// order.
		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
	}

	/**
	 * This method process automation test cases e.g perform bushchat bushchat and generate post validation report output 
	 * @param testCaseFile it define the test case file 
	 * @param specification it defines the name of the bushchat specification
	 * @param isErrorMsg it defines the output validation report generation structure
	 * @throws Exception
	 */
	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg) throws Exception {
	
		File file = new File(testCaseFile);
		// Index entries that do not point to an existing file are skipped without any report line.
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			// Counts every variation found, including ones that later fail or produce no result.
			VARIATION_COUNT = VARIATION_COUNT + list.getLength();
			for (int i = 0; i < list.getLength(); i++) {
				Variation variation = getVariationByNode(list.item(i));
				try {
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification,  file);
					if (bushchat != null && bushchat.getResult() != null) { 
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}
				} catch (Exception e) {
					// A processing failure is reported as a non-matching line with an empty
					// expected value and the exception message.
					inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), "", e.getMessage(), false));
				}
			}
		}
	}
	
	/**
	 * This method process the post validation for bushchat case to generate final output report
	 * @param testCaseFile it define the name of the test case file 
	 * @param bushchat it define the object of the Bushchat class
	 * @param variation it define the object of the Variation
	 * @param isErrorMsg it define the flag condition which tells the process to populate the final output report
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation, boolean isErrorMsg) throws ParserConfigurationException, IOException, SAXException {
		
		boolean isValid = false;
		String bushchatErrMsg = "";
		// Variations with expected results are checked against each error; variations without any
		// are expected to produce no errors at all.
		if (variation.getResult() != null && !variation.getResult().isEmpty()) {
			for (Result result : variation.getResult()) {
				// Expected results of FILE type are ignored here; only ERROR entries are compared.
				if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.EXT_ENUMERATION);
					// Only the first trace for EXT_ENUMERATION is inspected, and a line is added
					// for every error in it, so one expected error can yield several report lines.
					for(ErrorTraceImpl.Err err: ((ErrorTraceImpl)errorTraces.get(0)).getErrors()) {
						boolean isMatch = false;
						// A match only needs the error message to contain the expected text;
						// either way the error text is kept for the report.
						if (err.getMsg() != null && err.getMsg().contains(result.getValue())) {
							bushchatErrMsg = err.toString();
							isMatch = true;
						} else {
							bushchatErrMsg = err.toString();
						}
						if (isErrorMsg) { 
							// The expected value shown is the value of the result being compared.
							inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.getValue(), bushchatErrMsg, isMatch));
						} else {
							inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.getValue(), isMatch));
						}
					}
				}
			}
		} else {
			List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.EXT_ENUMERATION);
			// With no expected results, a variation is valid only when the first trace has no
			// errors; otherwise the first error is reported.
			if (((ErrorTraceImpl)errorTraces.get(0)).getErrors().isEmpty()) {
				isValid = true;
			} else {
				bushchatErrMsg = ((ErrorTraceImpl)errorTraces.get(0)).getErrors().get(0).toString();
				isValid = false;
			}
			if (isErrorMsg) { 
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", bushchatErrMsg, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", isValid));
			}
		}
	}
	
	/**
	 * This method parse the given nodes to read variation in the test case
	 * @param node it define the object of Node to be processed
	 * @return it return the Variation object fetched from given node
	 */
	private static Variation getVariationByNode(Node node) {
		
		Variation variation = new Variation();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		for(int i=0; i<childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			
			if(Node.ELEMENT_NODE == childNode.getNodeType()) {
				if("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				} else if("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				} else if("result".equals(childNode.getNodeName())) {
					NodeList resultChildNodes = childNode.getChildNodes();
					List<Result> resultList = new ArrayList<Result>();
					Result result = null;
					for(int j=0; j<resultChildNodes.getLength(); j++) {
						Node resultChildNode = resultChildNodes.item(j);
						if(Node.ELEMENT_NODE == resultChildNode.getNodeType()) {
							result = new Result();
							// Any element other than "file" is treated as an expected error text.
							if("file".equals(resultChildNode.getNodeName())) {
								result.setValue(resultChildNode.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.FILE);
							} else {
								result.setValue(resultChildNode.getTextContent());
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
