/*
 * Runs the dimension conformance suite. Test case URIs come from the index and are resolved
 * against the index's folder. Each variation element is parsed into a Variation and run through
 * Bushchat with the shared AutomationTest helpers, and the DIMENSION messages are compared with
 * the expected results. Every outcome becomes one CSV row in the static inValidTestCase set, which
 * is sorted and written as "<specification>.csv" beside the index. Because that set is static and
 * shared with the base class, processAutomation resets it first, and two runs must not overlap.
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

public class DimensionAutomationTest extends AutomationTest {
	
	public static void processAutomation(File indexPath, String specification) throws Exception
	{	
		// The set is reset so that rows from an earlier run in the same JVM are not carried over.
		// Being a HashSet, it also merges identical rows into one.
		inValidTestCase = new HashSet<String>();
		String rootDir = indexPath.getParent();
		// If the index is not a regular file, processIndexFile returns an empty list, so only the
		// CSV header gets written.
		for(String path : processIndexFile(indexPath)){
			processTestCase(rootDir+File.separator+path, specification);
		}
		
		List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		// Rows are sorted as whole strings, so they order by file name first and then by the
		// variation id compared as text; for example "V-10" sorts before "V-2".
		Collections.sort(invalidTestCaseList);
		
		// Passing true selects the five-column header, which matches the rows built with the
		// Bushchat-result overload of getTestCaseInfo.
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, true);
	}
	
	/**
	 * Process each testcase here
	 * 
	 * @param testCaseFile path of the testcase file
	 * @param specification specification to validate against
	 * @throws Exception
	 */
	private static void processTestCase(String testCaseFile, String specification) throws Exception {
		/** Test Case Processor  
		 *  a. Get all variations in test case
		 *  b. Process each variation
		 */
		
		File file = new File(testCaseFile);
		// Test case paths that are not files are skipped and produce no row.
		if(file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			for(int i = 0;i < list.getLength(); i++) {
				Variation variation = getVariationByNode(list.item(i));
				try {
					// process Bushchat execution
					Bushchat bushchat = processBushchat(file.getParent(), variation, specification, file);
					
					// process output post validation
					if(bushchat != null) {
						// A run without a result adds no row, but cleanup still runs.
						if(bushchat.getResult() != null)
							processPostValidation(file, bushchat, variation);
						bushchat.cleanup();
					}
				} catch (BushchatException e) {
					// On a BushchatException the row is a Fail. Its expected value is the first
					// expected result, or empty when there are none, and the exception message
					// fills the Bushchat column.
					List<Result> expectedResults = variation.getResult();
					String expectedResult = (expectedResults != null && !expectedResults.isEmpty()) ? expectedResults.get(0).getValue() : "";
					inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(), expectedResult, e.getMessage(), false));
				}
			}
		}
	}
	
	/**
	 * Adds one row per expected result, or a single row when the variation expects none.
	 */
	private static void processPostValidation(File testCaseFile, Bushchat bushchat, Variation variation) throws ParserConfigurationException, IOException, SAXException {
		/** After Bushchat execution, validation should be process here, like process result, log result **/
		boolean isValid = false;

		// With no expected results the variation counts as valid. It passes only when the first
		// DIMENSION trace has no errors, and otherwise the first error message is recorded.
		if(variation.getResult() == null || variation.getResult().isEmpty()) {
			String errorMsgBushchat = "";
			
			List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(com.valrotra.verify.utils.Specification.DIMENSION);
			if(((ErrorTraceImpl)errorTraces.get(0)).getErrors().isEmpty()) {
				isValid = true;
			} else {
				errorMsgBushchat = ((ErrorTraceImpl.Err)((ErrorTraceImpl)errorTraces.get(0)).getErrors().get(0)).getMsg();
			}
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", errorMsgBushchat, isValid));
			
		} else {
			for( Result result : variation.getResult()) {
				String errorMsgBushchat = "";
				isValid = false;
				// An expected error passes when any DIMENSION message contains its code as a
				// substring; for example, an expected "xbrldte:X" matches the message "[xbrldte:X]
				// bad". Only the first matching message is recorded.
				if(ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					// The schema error code is checked against the schema messages rather than the
					// dimension ones. It passes when any schema message exists, and the first
					// error of the first schema trace is recorded.
					if(! "sche:XmlSchemaError".equals(result.getValue())) {
						List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(com.valrotra.verify.utils.Specification.DIMENSION);
						for(ErrorTraceImpl.Err err: ((ErrorTraceImpl)errorTraces.get(0)).getErrors()) {
							if(err.getMsg() != null) {
								if(err.getMsg().contains(result.getValue())) {
									errorMsgBushchat = err.getMsg();
									isValid = true;
									break;
								}
							}
						}
					} else if(!bushchat.getResult().getSchemaMessages().isEmpty() || bushchat.getResult().getSchemaMessages().size() != 0) {
						errorMsgBushchat = ((ErrorTraceImpl.Err)((ErrorTraceImpl)bushchat.getResult().getSchemaMessages().get(0)).getErrors().get(0)).getMsg();
						isValid = true;
					}

					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.getValue(), errorMsgBushchat, isValid));

				} else {
					// An expected result of type FILE always counts as a Pass, with empty expected
					// and Bushchat columns.
					isValid = true;
					inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", errorMsgBushchat, isValid));
				}
			}
		}
	}

	/**
	 * Reads the id and name attributes, the description text, the data children through
	 * processDataNode, and the expected results.
	 */
	private static Variation getVariationByNode(Node node) {
		Variation variation = new Variation();  // keep creating objects every variation
		
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		
		NodeList childNodes = node.getChildNodes();
		for (int i=0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Only element nodes (type 1) are read, so whitespace text and comments are ignored.
			if (1 == childNode.getNodeType()) {
				if("description".equals(childNode.getNodeName())){
					variation.setDescription(childNode.getTextContent());
				} else if("data".equals(childNode.getNodeName())){
					processDataNode(variation, childNode);
				} else if("result".equals(childNode.getNodeName())){
					NodeList resultChildNodes = childNode.getChildNodes();	
					List<Result> resultList = new ArrayList<Result>();
					Result result = null;
					for (int j=0; j < resultChildNodes.getLength(); j++) {
						Node cN = resultChildNodes.item(j);
						if (1 == cN.getNodeType()) {
							result = new Result();
							
							// A child element named "file" becomes a FILE result; any other
							// element name becomes an ERROR whose value is the element's text, so
							// <error>code</error> is read as the error "code".
							if("file".equals(cN.getNodeName())) {
								result.setValue(cN.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.FILE);
							} else {
								result.setValue(cN.getTextContent());	
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
							}
							resultList.add(result);
						}
					}
					// If there are several result elements, the list from the last one replaces
					// the earlier lists.
					variation.setResult(resultList);
				}
			}
		}
		return variation;
	}
}
