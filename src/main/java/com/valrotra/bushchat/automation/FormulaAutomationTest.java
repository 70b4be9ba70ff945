/*
 * Runs formula conformance variations, keeping report lines and pass and fail tallies.
 * processAutomation walks the root index. processTestCase parses each variation, runs
 * processBushchat with the oimMode flag, and passes the result to processPostValidation. That
 * method runs the assertion checks, then one combined error check over all expected codes, then
 * the schema-error and instance comparisons. Lines go into the static inValidTestCase list, and
 * the public static counters statusCount, passcount and failcount are raised along the way.
 * processAutomation resets only the list, so within one JVM the counters and VARIATION_COUNT
 * accumulate across runs. getFormulaTestCaseInfo formats lines that hold several messages, and
 * processDataNode also collects otherURI entries.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.AssertionTestResult;
import com.valrotra.bushchat.automation.pojo.FormulaResult;
import com.valrotra.bushchat.automation.pojo.FormulaVariation;
import com.valrotra.bushchat.automation.pojo.Instance;
import com.valrotra.bushchat.automation.pojo.Linkbase;
import com.valrotra.bushchat.automation.pojo.Schema;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormulaAutomationTest extends AutomationTest {
	/**
	 * Every increment in this class comes paired with one to passcount or failcount, so
	 * statusCount equals their sum here.
	 */
	public static int statusCount = 0;
	public static int passcount = 0;
	public static int failcount = 0;
	/**
	 * Total number of variation elements across all test-case files parsed; printed to stderr at
	 * the end of processAutomation.
	 */
	private static int VARIATION_COUNT = 0;

	public static void processAutomation(final File indexPath, final String specification, boolean isErrorMsg,
			boolean oimMode) throws Exception {
		// A list, unlike a set, keeps identical report lines as separate entries.
		inValidTestCase = new ArrayList<String>();
		String rootDir = indexPath.getParent();

		for (String path : processRootIndexFile(indexPath)) {
			processTestCase(rootDir + File.separator + path, specification, isErrorMsg, oimMode);

		}
		List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
		// Sorting gives the generated report a stable order regardless of processing order.
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
		System.err.println("Variation Count in Formula conf suite : " + VARIATION_COUNT);
	}

	private static void processTestCase(String testCaseFile, String specification, boolean isErrorMsg, boolean oimMode)
			throws Exception {
		File file = new File(testCaseFile);
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");
			// Counts every variation in the file, including any whose run later fails.
			VARIATION_COUNT = VARIATION_COUNT + list.getLength();
			// Only "true", in any letter case, on the first testcase element's minimal attribute
			// gives true; a missing attribute gives false.
			boolean isMinimal = Boolean
					.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
			for (int i = 0; i < list.getLength(); i++) {
				Bushchat bushchat = null;
				FormulaVariation variation = getFormulaVariationByNode(list.item(i), isMinimal);
				try {
					// A BushchatException is recorded as a failing line below but does not change
					// the counters.
					bushchat = processBushchat(file.getParent(), variation, specification, file, oimMode);
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation, isErrorMsg);
					}
				} catch (BushchatException e) {
					// This reads the first expected result; a variation with no result elements
					// is recorded with an empty expected value.
					inValidTestCase.add(getTestCaseInfo(file.getName(), variation.getId(),
							variation.getFormulaResult().isEmpty() ? "" : variation.getFormulaResult().get(0).getValue(),e.getMessage(),false));
				}
			}
		}
	}

	private static void processPostValidation(File testCaseFile, Bushchat bushchat, FormulaVariation variation,
			boolean isErrorMsg) throws Exception {
		//In this case we need to check for Asssertion,Instance, and Error
		if(null != variation.getFormulaResult() && !variation.getFormulaResult().isEmpty()) {
			// Assertion checks run first, each adding its own line and raising the counters once.
			for (FormulaResult result : variation.getFormulaResult()) {
				if(ResultTypeEnum.ASSERTIONTEST == result.getResultTypeEnum() && null != result.getAssertionTestResult()) {
					checkForAssertion(testCaseFile, bushchat, variation, result);
				}
			}
			
			
			// A single error check covers all ERROR results together; it may add no line when the
			// variation expects no errors.
			checkForError(testCaseFile, bushchat, variation);
			
			for (FormulaResult result : variation.getFormulaResult()) {
				// The schema error code is recognised by value whatever its result type. It passes
				// when any schema message exists; otherwise nothing is recorded for it.
				if (("sche:XmlSchemaError").equals(result.getValue())) {
	                // Because of the leading negation, the condition is true whenever the schema
	                // message list is non-empty.
	                if(!(bushchat.getResult().getSchemaMessages().isEmpty() && bushchat.getResult().getSchemaMessages().size()==0)){
	            		String bushchatErrorMsg = ((ErrorTraceImpl) bushchat
								.getResult().getSchemaMessages().get(0)).getErrors().get(0).toString();
						inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
								bushchatErrorMsg,true));
						statusCount = statusCount + 1;
						passcount = passcount + 1;
	                }
	            } else if(ResultTypeEnum.INSTANCE == result.getResultTypeEnum()) {
					// The produced instance is looked up under the fixed name FORMULAinstance.xbrl
					// in the policy's output repository.
					File inputFile = new File(bushchat.getPolicy().getOutputRepo() + File.separator + "FORMULAinstance.xbrl").getAbsoluteFile();
					if(inputFile.exists()) {
						File outputFile = null;
						if(!result.getValue().contains("/")) {
							// With no "/", the copy lands beside the test case as "<id>_<value>";
							// variation "v1" with "out.xbrl" gives "v1_out.xbrl".
							outputFile  = new File(testCaseFile.getParent().concat(File.separator).concat(variation.getId()+"_").concat(result.getValue()));
						} else {
							// With a "/", the directory part is resolved against the test-case
							// folder and only the last segment gets the id prefix, so
							// "res/out.xbrl" becomes "<test dir>/res/v1_out.xbrl".
							URI resolvedPath = testCaseFile.getParentFile().toURI().resolve(result.getValue().substring(0, result.getValue().lastIndexOf("/")));
							outputFile = new File(resolvedPath.getPath().concat(File.separator).concat(variation.getId()+"_").concat(result.getValue().substring(result.getValue().lastIndexOf("/")+1)));
						}
						// Files.move without options fails when the target exists, so any stale
						// copy is removed first.
						Files.deleteIfExists(outputFile.toPath());
						Files.move(inputFile.toPath(), outputFile.toPath());
						Files.deleteIfExists(inputFile.toPath());
						// The expected instance, relative to the test case folder.
						String resultXML = testCaseFile.getParent().concat(File.separator+result.getValue());
						// The result passes only when the comparison held by getJsonComp reports
						// no failed facts; the line carries the saved instance path either way.
						try {
							JsonFromInstance c = new JsonFromInstance(false);
							c.createJson(outputFile,new File(resultXML));
							if(c.getJsonComp().getFailedJsonFacts().isEmpty()) {
								inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
										outputFile.getAbsolutePath(),true));
								statusCount = statusCount + 1;
								passcount = passcount + 1;
						    } else {
						    	inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
										outputFile.getAbsolutePath(),false));
						    	statusCount = statusCount + 1;
								failcount = failcount + 1;
						    }
						} catch(Exception e) {
							// A comparison exception fails the result and reports the exception
							// message.
							inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
									e.getMessage(),false));
							statusCount = statusCount + 1;
							failcount = failcount + 1;
						}
					} else {
						// When the engine wrote no instance, the result fails with an empty
						// message.
						inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
								"",false));
						statusCount = statusCount + 1;
						failcount = failcount + 1;
					}
				}
				
			}
		} else {
			// With no expected results, the variation passes when there are no FORMULA traces or
			// the first has no errors. Otherwise the fail line lists the messages of the first
			// trace.
			List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.FORMULA);
			if(null != errorTraces && !errorTraces.isEmpty() && errorTraces.get(0).getErrorCount() > 0) {
				inValidTestCase.add(getFormulaTestCaseInfo(testCaseFile.getName(), variation.getId(), null,
						errorTraces,false));
				statusCount = statusCount + 1;
				failcount = failcount + 1;
			} else {
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), "", "", true));
				statusCount = statusCount + 1;
				passcount = passcount + 1;
			}
		}
		
	}
	
	/**
	 * Builds one line of five double-quoted, comma-separated fields ending in a newline: file
	 * name, id, expected messages joined by ";", engine errors joined by newlines, and Pass or
	 * Fail. For example, ("t.xml","v1",{"a"},null,true) gives "t.xml","v1","a","","Pass".
	 */
	public static String getFormulaTestCaseInfo(String testCaseFileName, String id, Set<String> variationErrmsgs, List<ErrorTrace> errorTraces, boolean result) {
		StringBuilder sb = new StringBuilder("");
		sb.append("\"").append(testCaseFileName).append("\",\"").append(id).append("\",\"");
		
		// The messages appear in the set's iteration order, which for a HashSet is unspecified.
		if(variationErrmsgs != null && !variationErrmsgs.isEmpty()) {
			Iterator<String> itr = variationErrmsgs.iterator();
			sb.append(itr.next());
			while(itr.hasNext()) {
				sb.append(";").append(itr.next());
			}
		}
		sb.append("\",\"");
		
		// A non-null trace list must hold at least one trace with at least one error. The first
		// error is always appended, while later errors are appended only when their message is
		// non-null.
		if(errorTraces != null) {
			List<ErrorTraceImpl.Err> errors = ((ErrorTraceImpl)errorTraces.get(0)).getErrors();
			sb.append(errors.get(0).toString());
			for(int i=1;i<errors.size();i++) {
				if(errors.get(i).getMsg()!=null)
					sb.append("\n").append(errors.get(i).toString());
			}
		}
		
		sb.append("\",\"").append(result?"Pass":"Fail").append("\"\n");
		return sb.toString();
	}
	
	private static boolean checkForAssertion(File testCaseFile, Bushchat bushchat, FormulaVariation variation,
			FormulaResult result) throws Exception {
		// This empty list is replaced on the next line.
		List<ErrorTrace> errorTraces = Collections.<ErrorTrace>emptyList();
		errorTraces = bushchat.getResult().getSpecificationMessages(Specification.FORMULA);
		List<String> bushchatOutput = ((ErrorTraceImpl) errorTraces.get(0)).getOutput();
		if(null != bushchatOutput && !bushchatOutput.isEmpty()) {
			for(String out : bushchatOutput) {
				// The delimiter is applied as a regular expression; with ";", the line "a1;3;0"
				// splits into ["a1","3","0"].
				String[] arr = out.split(((ErrorTraceImpl) errorTraces.get(0)).getDelimiter());
				// The first line with a matching assertion id decides the result. Counts are
				// compared as trimmed strings, and the report message has the form "[a1;3;0]".
				if(result.getAssertionTestResult().getAssertionID().equals(arr[0].trim())) {
					if(result.getAssertionTestResult().getCountSatisfied().equals(arr[1].trim()) 
					&& result.getAssertionTestResult().getCountNotSatisfied().equals(arr[2].trim())) {
						inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
								"["+arr[0].trim()+";"+arr[1].trim()+";"+arr[2].trim()+"]",true));
						statusCount = statusCount + 1;
						passcount = passcount + 1;
						return true;
					} else {
						inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
								"["+arr[0].trim()+";"+arr[1].trim()+";"+arr[2].trim()+"]",false));
						statusCount = statusCount + 1;
						failcount = failcount + 1;
						return false;
					}
				}
			}
		}
		// Reached when there is no output, or when no line has the expected id; both cases fail
		// with an empty message.
		inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(), result.toString(),
				"",false));
		statusCount = statusCount + 1;
		failcount = failcount + 1;
		return false;
	}

	private static boolean checkForError(File testCaseFile, Bushchat bushchat, FormulaVariation variation) throws Exception {
		// Expected codes come from every ERROR result. All whitespace is removed before splitting
		// on commas, so " a:x,\n b:y " gives {"a:x","b:y"}.
		Set<String> variationErrMsgs = new HashSet<String>();
		for(FormulaResult result : variation.getFormulaResult()) {
			if(ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
				String errMsg = result.getValue();
				errMsg = errMsg.replaceAll("\n", "");
				errMsg = errMsg.replaceAll("\t", "");
				errMsg = errMsg.replaceAll("\\s", "");
				for(String msg : errMsg.split(",")) {
					variationErrMsgs.add(msg.trim());
				}
				
			}
		}
		// Engine messages are the toString forms of every error in the first FORMULA trace.
		List<ErrorTrace> errorTraces = bushchat.getResult().getSpecificationMessages(Specification.FORMULA);
		Set<String> bushchatErrMsgs = new HashSet<String>();
		bushchatErrMsgs.addAll(getBushchatErrorMsg(errorTraces.get(0)));
		
		// Passes with one line for the variation when at least one code is expected and errorMatch
		// finds every expected code among the engine messages.
		if(!variationErrMsgs.isEmpty() && errorMatch(variationErrMsgs, bushchatErrMsgs)) {
			inValidTestCase.add(getFormulaTestCaseInfo(testCaseFile.getName(), variation.getId(),variationErrMsgs,
					errorTraces,true));
			statusCount = statusCount + 1;
			passcount = passcount + 1;
			return true;
		} else {
			//Need to check for Dimension ERror here.
			File inputFile = new File(bushchat.getPolicy().getOutputRepo() + File.separator + "FORMULAinstance.xbrl").getAbsoluteFile();
			if(inputFile.exists()) {
				File outputFile  = new File(testCaseFile.getParent().concat(File.separator).concat(inputFile.getName()));
				// Writing through a new FileOutputStream overwrites any earlier copy, and the
				// source instance remains in the output repository.
				try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
					Files.copy(inputFile.toPath(), outputStream);
				}
				if(outputFile.exists()) {
					List<String> inputFiles = new ArrayList<String>();
			        inputFiles.add(outputFile.getAbsolutePath());
			        // A second engine run whose only input is the copied instance.
			        Bushchat bushchatForDim = processBushchat(inputFiles,null, Specification.DIMENSION.getValue(), "",true);
			        List<ErrorTrace> dimensionerrorTraces = bushchatForDim.getResult().getSpecificationMessages(Specification.DIMENSION);
			        // Every result with a value is tried here, not only ERROR results, and the
			        // first match ends the check as a pass.
			        for(FormulaResult result : variation.getFormulaResult()) {
			        	for(ErrorTraceImpl.Err err : ((ErrorTraceImpl)dimensionerrorTraces.get(0)).getErrors()) {
			        		if(err.getMsg()!=null && result.getValue()!=null) {
			        			String errorMsgCode = result.getValue().trim();
			        			// The prefix up to the first colon is dropped, so
			        			// "xbrldie:SomeCode" is searched as "SomeCode" inside each
			        			// dimension message.
			        			errorMsgCode = errorMsgCode.contains(":") ? errorMsgCode.substring(errorMsgCode.indexOf(":")+1): errorMsgCode;
			        			if(err.getMsg().contains(errorMsgCode.trim())) {
			        				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(), variation.getId(),result.toString(),err.toString(),true));
			        				statusCount = statusCount + 1;
			        				passcount = passcount + 1;
			        				return true;
			        			}
			        		}
			        	}
			        }
			    }
			}
			
			// With nothing matched, a fail line is added only when errors were expected; a
			// variation with no expected errors leaves no line from this method.
			if(!variationErrMsgs.isEmpty() && !errorMatch(variationErrMsgs, bushchatErrMsgs)) {
				inValidTestCase.add(getFormulaTestCaseInfo(testCaseFile.getName(), variation.getId(),variationErrMsgs,
						null,false));
				statusCount = statusCount + 1;
				failcount = failcount + 1;
			}
		}
		return false;
	}
	
	/**
	 * Returns toString of every error in the trace, in trace order, including errors whose message
	 * is null.
	 */
	protected static List<String> getBushchatErrorMsg(ErrorTrace errorTrace) {
		List<String> l = new ArrayList<String>();
		ErrorTraceImpl errorTraceImpl = (ErrorTraceImpl) errorTrace;
		for (ErrorTraceImpl.Err err : errorTraceImpl.getErrors()) {
			l.add(err.toString());
		}
		return l;
	}
	
	/**
	 * Returns true only if every expected code, with any prefix up to its first colon dropped, is
	 * a substring of at least one engine message. For example, {"xbrlfe:missingValue"} against
	 * ["... missingValue ..."] gives true. A code without a colon is used whole, since indexOf
	 * gives -1 and substring(0) keeps everything.
	 */
	private static boolean errorMatch(Set<String> variationErrMsgs, Set<String> bushchatErrMsgs) {
        boolean isValid = true;
        List<String> cloneBushchatErrorMsgs = new ArrayList<>();
        cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
        Set<String> cloneVariationErrMsgs = new HashSet<>();
        cloneVariationErrMsgs.addAll(variationErrMsgs);
        for (String errMsg : variationErrMsgs) {
            // isValid is reset for each expected code, so at the end it reflects only the last
            // code; cloneVariationErrMsgs keeps any unmatched ones.
            isValid = false;
            String tempmsg = errMsg.substring(errMsg.indexOf(":")+1);
            for (String resultErrMsg : bushchatErrMsgs) {
                if (resultErrMsg.contains(tempmsg)) {
                    isValid = true;
                    cloneBushchatErrorMsgs.remove(resultErrMsg);
                    cloneVariationErrMsgs.remove(errMsg);
                }
            }
            // The code "invalid" accepts any non-empty set of engine messages and returns at once,
            // leaving later codes unchecked.
            if (errMsg.equals("invalid") && !bushchatErrMsgs.isEmpty()) {
                return true;
            }
        }
        // False when the last code went unmatched or any expected code is left unmatched.
        return (!isValid || !cloneVariationErrMsgs.isEmpty()) ? false : true;
    }

	private static FormulaVariation getFormulaVariationByNode(Node node, boolean isMinimal) {
		FormulaVariation variation = new FormulaVariation();
		List<FormulaResult> resultList = new ArrayList<FormulaResult>();
		variation.setId(getAttributeValue(node, "id"));
		variation.setName(getAttributeValue(node, "name"));
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					variation.setDescription(childNode.getTextContent());
				}

				else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);
				}

				else if ("result".equals(childNode.getNodeName())) {
					NodeList resultChildNodes = childNode.getChildNodes();
					// A result element with no child nodes at all, for example <result
					// expected="xbrlfe:missingValue"/>, becomes a single ERROR result when the
					// expected attribute value is non-null.
					String expectedAttrValue = getAttributeValue(childNode, "expected");
						if (resultChildNodes.getLength() == 0) {
							FormulaResult result = new FormulaResult();
							if(expectedAttrValue != null) {
								result.setValue(expectedAttrValue);
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
								resultList.add(result);
							}
						}
						// Each element child of result becomes one FormulaResult; element names
						// other than those listed add nothing.
						for (int j = 0; j < resultChildNodes.getLength(); j++) {
							Node cN = resultChildNodes.item(j);
							FormulaResult result = null;
							if(Node.ELEMENT_NODE == cN.getNodeType()) {
								if(result == null) {
									result = new FormulaResult();
								} 
								if ("instance".equals(cN.getNodeName())) {
									result.setValue(cN.getTextContent());
									result.setResultTypeEnum(ResultTypeEnum.INSTANCE);
									resultList.add(result);
								} else if("assertionTests".equals(cN.getNodeName())) {
									AssertionTestResult asr = new AssertionTestResult();
									// Ids and counts stay as attribute strings and are compared
									// later with the engine's output as strings.
									asr.setAssertionID(getAttributeValue(cN, "assertionID"));
									asr.setCountSatisfied(getAttributeValue(cN, "countSatisfied"));
									asr.setCountNotSatisfied(getAttributeValue(cN, "countNotSatisfied"));
									result.setAssertionTestResult(asr);
									result.setResultTypeEnum(ResultTypeEnum.ASSERTIONTEST);
									resultList.add(result);
								} else if("messageTests".equals(cN.getNodeName())){
									// The messageTests result is typed ASSERTIONTEST but has no
									// AssertionTestResult, so processPostValidation skips it.
									NodeList messageCN = cN.getChildNodes();
									for (int k=0; k<messageCN.getLength(); k++) {
										Node messageChildNode = messageCN.item(k);
										if(Node.ELEMENT_NODE == messageChildNode.getNodeType()) {
											if ("satisfied".equals(messageChildNode.getNodeName())) {
												result.setSatisfiedMsg(messageChildNode.getTextContent());
											} else if ("notSatisfied".equals(messageChildNode.getNodeName())) {
												result.setUnSatisfiedMsg(messageChildNode.getTextContent());
											}
										}
									}
									result.setResultTypeEnum(ResultTypeEnum.ASSERTIONTEST);
									resultList.add(result);
								} else if ("error".equals(cN.getNodeName())) {
									result.setValue(cN.getTextContent());
									result.setResultTypeEnum(ResultTypeEnum.ERROR);
									resultList.add(result);
								} 
							}
						}
				}
			}
		}
		// All result elements of the variation collect into this one list.
		variation.setFormulaResult(resultList);
		return variation;

	}
	
	/**
	 * Builds fresh lists and sets them all on the variation at the end, so each call replaces what
	 * an earlier data element set. otherURI entries are resolved against the owning document's
	 * base URI.
	 */
	public static void processDataNode(FormulaVariation variation,Node dataNode) {
		NodeList dataChildNodes = dataNode.getChildNodes();
		List<Linkbase> linkbaseList = new ArrayList<>();
		List<Schema> schemaList = new ArrayList<>();
		List<Instance> instanceList = new ArrayList<>();
		List<String> otherURIList = new ArrayList<>();
		Map<String, String> parameterList = new HashMap<>();
		for (int j = 0; j < dataChildNodes.getLength(); j++) {
			Node cN = dataChildNodes.item(j);
			if(Node.ELEMENT_NODE == cN.getNodeType()) {
				// "xsd" and "schema" both become schema entries; readMeFirst goes through
				// parseBoolean, and a missing attribute means false.
				if ("xsd".equals(cN.getNodeName()) || "schema".equals(cN.getNodeName())) {
					Schema schema = new Schema();
					schema.setFileName(cN.getTextContent());
					Node readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					schema.setReadMeFirst(readMeFirstNode!=null? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE);
					schemaList.add(schema);
				} else if ("linkbase".equals(cN.getNodeName())) {
					Linkbase linkbase = new Linkbase();
					linkbase.setFileName(cN.getTextContent());
					Node readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					linkbase.setReadMeFirst(readMeFirstNode!=null? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE);
					linkbaseList.add(linkbase);
				} else if ("instance".equals(cN.getNodeName())) {
					Instance instance = new Instance();
					instance.setFileName(cN.getTextContent());
					Node readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					instance.setReadMeFirst(readMeFirstNode!=null? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE);
					instanceList.add(instance);
				} else if ("otherURI".equals(cN.getNodeName())) {
					// returning absolute URI of the otherNamespace file
					otherURIList.add(URI.create(dataNode.getOwnerDocument().getBaseURI()).resolve(cN.getTextContent()).toString());
				} else if ("parameter".equals(cN.getNodeName()) || (cN.getNodeName().contains(":") && "parameter".equals(cN.getNodeName().substring(cN.getNodeName().indexOf(":")+1)))) {
					// Both "parameter" and a prefixed form such as "t:parameter" are treated as
					// parameters.
					String name = null;
					String namespaceValue = null;
					String value = null;
					Node nameNode = cN.getAttributes().getNamedItem("name");
					if (null != nameNode) {
						name = nameNode.getTextContent().trim();
						if (name.contains(":")) {
							// A prefixed name looks for a matching xmlns:prefix attribute on this
							// element. When found, the local name is used with that namespace;
							// otherwise the prefixed name is kept without a namespace.
							Node namespaceNode = cN.getAttributes().getNamedItem("xmlns:" + name.substring(0, name.indexOf(":")));
							if (null != namespaceNode) {
								name = name.substring(name.indexOf(":") + 1);
								namespaceValue = namespaceNode.getTextContent();
							}
						} else {
							// An unprefixed name takes the element's xmlns attribute, falling back
							// to the document element's xmlns attribute.
							Node namespaceNode = cN.getAttributes().getNamedItem("xmlns");
							if (null != namespaceNode)
								namespaceValue = namespaceNode.getTextContent();
							else
								namespaceValue = nameNode.getOwnerDocument().getDocumentElement().getAttribute("xmlns");
						}
					}
					Node valueNode = cN.getAttributes().getNamedItem("value");
					Node dataTypeNode = cN.getAttributes().getNamedItem("datatype");
					if (null != valueNode) {
						// With a datatype, the value becomes a constructor-style expression, so
						// "xs:integer" and "5" give xs:integer("5").
						if (null != dataTypeNode)
							value = dataTypeNode.getTextContent().trim() + "(" + "\"" + valueNode.getTextContent().trim()+ "\")";
						else
							value = valueNode.getTextContent().trim();
					}
					// A parameter needs both name and value. Its key is "<namespace>}name" or the
					// bare name, and a repeated key overwrites the earlier value.
					if (null != name && null != value) {
						if (null != namespaceValue)
							parameterList.put(namespaceValue + "}" + name, value);
						else
							parameterList.put(name, value);
					}
				}
				// Only the first data child whose readMeFirst is exactly "true" chooses which kind
				// of input is read first. Later flags, and element names other than instance, xsd,
				// schema or linkbase, leave the choice unchanged.
				if(variation.getReadMeFirst() == null && cN.getAttributes().getNamedItem("readMeFirst")!=null && "true".equals(cN.getAttributes().getNamedItem("readMeFirst").getTextContent())) {
					if ("instance".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.INSTANCE);
					} else if ("xsd".equals(cN.getNodeName()) || "schema".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.SCHEMA);
					} else if ("linkbase".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.LINKBASE);
					}
				}
			}
		}
		variation.setXsd(schemaList);
		variation.setInstance(instanceList);
		variation.setLinkbase(linkbaseList);
		variation.setParameterList(parameterList);
		variation.setOtherUris(otherURIList);
	} 
}
