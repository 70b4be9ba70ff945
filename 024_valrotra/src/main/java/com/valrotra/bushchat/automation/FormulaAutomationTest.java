/*
 * Runs formula conformance variations and records a report line for each check. processAutomation
 * reads test-case paths from the root index. processTestCase parses each variation element, using
 * the minimal flag of its testcase, runs processBushchat, and passes any result to
 * processPostValidation. processPostValidation checks assertion counts, then expected error codes,
 * then expected output instances. All lines collect in the static inValidTestCase set, which is
 * reset at the start of processAutomation and then sorted and written through generateFile.
 * processDataNode turns a variation's data element into schema, linkbase, instance and parameter
 * lists.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.AssertionTestResult;
import com.valrotra.bushchat.automation.pojo.FormulaResult;
import com.valrotra.bushchat.automation.pojo.FormulaVariation;
import com.valrotra.bushchat.automation.pojo.Instance;
import com.valrotra.bushchat.automation.pojo.Linkbase;
import com.valrotra.bushchat.automation.pojo.Schema;
import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Formula automation class
 */
public class FormulaAutomationTest extends AutomationTest {

	public static void processAutomation(File indexPath,
			String specification) throws Exception {

		// Resetting here keeps lines from an earlier run out of the report; the HashSet merges
		// identical lines.
		inValidTestCase = new HashSet<String>();
		// Test-case paths from the root index are joined onto the index file's parent directory.
		final String rootDir = indexPath.getParent();
		for (String path : processRootIndexFile(indexPath))
			processTestCase(rootDir + File.separator + path, specification);

		List<String> invalidTestCaseList = new ArrayList<String>(
				inValidTestCase);
		// The set has no order, so sorting gives the generated report a stable order.
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification,
				true);

	}

	private static void processTestCase(String testCaseFile,
			String specification) throws Exception {

		File file = new File(testCaseFile);

		// A path that is not a regular file is skipped without a report line.
		if (file.isFile()) {
			NodeList list = getNodeListFromFile(file, "variation");

			NodeList testCaseNode = getNodeListFromFile(file,
					"testcase");
			// The minimal attribute of the first testcase element is read once per file.
			// Boolean.parseBoolean gives true only for "true", in any letter case, and false for
			// anything else, including null.
			boolean isMinimal = Boolean
					.parseBoolean(getAttributeValue(testCaseNode.item(0),
							"minimal"));

			Bushchat bushchat;
			for (int i = 0; i < list.getLength(); i++) {
				// The reference is cleared on each pass so the previous variation's engine object
				// is never reused.
				bushchat = null;
				FormulaVariation variation = getFormulaVariationByNode(
						list.item(i), isMinimal);
				try {
					bushchat = processBushchat(file.getParent(), variation,
							specification, file);
					// A variation without an engine result adds no line from this branch.
					if (bushchat != null && bushchat.getResult() != null) {
						processPostValidation(file, bushchat, variation);
					}
				} catch (BushchatException e) {
					// The report label uses the first expected result, empty when there is none.
					inValidTestCase.add(getTestCaseInfo(file.getName(),
							variation.getId(),
							variation.getFormulaResult().isEmpty() ? "" : variation.getFormulaResult().get(0).getValue(),
							e.getMessage(),
							false));

				}

			}

		}
	}

	private static void processPostValidation(File testCaseFile,
			Bushchat bushchat, FormulaVariation variation) throws Exception {
		// A variation with no expected results adds no report line from this method.
		if (variation.getFormulaResult() != null
				&& !variation.getFormulaResult().isEmpty()) {
			// Three passes over the same list fix the order of checks: all assertion checks, then
			// error checks, then instance comparisons. Each check adds its own line.
			for (FormulaResult result : variation.getFormulaResult()) {
				// Only assertion results that carry an AssertionTestResult are checked; those
				// built from messageTests have none and are skipped.
				if (ResultTypeEnum.ASSERTIONTEST == result.getResultTypeEnum()
						&& result.getAssertionTestResult() != null) {
					checkForAssertion(testCaseFile, bushchat, variation,
							result);
				}

			}
			for (FormulaResult result : variation.getFormulaResult()) {
				if (ResultTypeEnum.ERROR == result.getResultTypeEnum()) {
					checkForError(testCaseFile, bushchat, result, variation);
				}

			}
			for (FormulaResult result : variation.getFormulaResult()) {
				if (ResultTypeEnum.INSTANCE == result.getResultTypeEnum()) {
					// The produced instance is looked up under the fixed name FORMULAinstance.xbrl
					// in the policy's output repository.
					File inputFile = new File(bushchat.getPolicy()
							.getOutputRepo() + File.separator
							+ "FORMULAinstance.xbrl")
									.getAbsoluteFile();
					if (inputFile.exists()) {
						File outputFile = null;
						// An expected value without "/" names a file beside the test case, and the
						// saved copy gets the variation id as a prefix. For example, variation
						// "v1" with "out.xbrl" becomes "<test dir>/v1_out.xbrl".
						if (!result.getValue().contains("/")) {
							outputFile = new File(
									testCaseFile.getParent()
											.concat(File.separator)
											.concat(variation.getId() + "_")
											.concat(result.getValue()));
						} else {
							// With a "/", the directory part is resolved against the test-case
							// folder URI and only the last segment gets the prefix. For example,
							// "results/out.xbrl" becomes "<test dir>/results/v1_out.xbrl".
							URI resolvedPath = testCaseFile.getParentFile()
									.toURI()
									.resolve(result.getValue().substring(0,
											result.getValue().lastIndexOf("/")));
							outputFile = new File(resolvedPath.getPath()
									.concat(File.separator)
									.concat(variation.getId() + "_")
									.concat(result.getValue()
											.substring(result.getValue()
													.lastIndexOf("/") + 1)));
						}

						// Files.move without options fails when the target already exists, so any
						// earlier output is removed first.
						Files.deleteIfExists(outputFile.toPath());
						Files.move(inputFile.toPath(), outputFile.toPath());
						Files.deleteIfExists(inputFile.toPath());

						// This is the expected instance path: the expected value is appended to
						// the test-case folder as written.
						String resultXML = testCaseFile.getParent()
								.concat(File.separator + result.getValue());

						// An exception from JsonFromInstance is recorded as a failing line that
						// carries the exception message.
						try {
							JsonFromInstance jfi = new JsonFromInstance();
							jfi.createJson(
									outputFile, new File(resultXML), bushchat
											.getPolicy().getVeeryPolicy()
											.getErrorHamperRepo());
						} catch (Exception e) {
							inValidTestCase.add(getTestCaseInfo(
									testCaseFile.getName(), variation.getId(),
									result.toString(), e.getMessage(), false));
						}

						// The pass line carries the saved instance's absolute path as its message.
						inValidTestCase.add(getTestCaseInfo(
								testCaseFile.getName(), variation.getId(),
								result.toString(),
								outputFile.getAbsolutePath(), true

						));
					} else {
						// When the engine wrote no instance, the result is recorded as failed with
						// an empty message.
						inValidTestCase.add(
								getTestCaseInfo(testCaseFile.getName(),
										variation.getId(), result.toString(), "",
										false));
					}
				}
			}
		}
	}

	private static boolean checkForAssertion(File testCaseFile,
			Bushchat bushchat, FormulaVariation variation,
			FormulaResult result) throws Exception {
		List<ErrorTrace> verrorTraces = Collections.emptyList();

		// The first FORMULA trace's output lines hold assertion results, each line split into
		// assertion id, satisfied count and not-satisfied count.
		verrorTraces = bushchat.getResult()
				.getSpecificationMessages(Specification.FORMULA);
		List<String> bushchatOutput = ((ErrorTraceImpl) verrorTraces.get(0))
				.getOutput();
		if (bushchatOutput != null && !bushchatOutput.isEmpty()) {

			String arr[];
			for (String out : bushchatOutput) {
				// String.split treats the delimiter as a regular expression. With delimiter ";",
				// the line "a1;3;0" gives ["a1","3","0"].
				arr = out.split(((ErrorTraceImpl) verrorTraces.get(0))
						.getDelimiter());

				// The first output line whose id matches decides the outcome, and the counts are
				// compared as trimmed strings. Expected 3 and 0 against "a1;3;0" passes with the
				// message "[a1;3;0]".
				if (result.getAssertionTestResult().getAssertionID()
						.equals(arr[0].trim())) {
					if (result.getAssertionTestResult().getCountSatisfied()
							.equals(arr[1].trim())
							&& result.getAssertionTestResult()
									.getCountNotSatisfied()
									.equals(arr[2].trim())) {
						inValidTestCase
								.add(getTestCaseInfo(testCaseFile.getName(),
										variation.getId(),
										result.toString(),
										("[" + arr[0].trim() + ";"
												+ arr[1].trim() + ";"
												+ arr[2].trim() + "]"),
										true

								));

						return true;
					} else {
						inValidTestCase.add(
								getTestCaseInfo(testCaseFile.getName(),
										variation.getId(), result.toString(),
										("[" + arr[0].trim() + ";"
												+ arr[1].trim() + ";"
												+ arr[2].trim() + "]"),
										false));
						return false;
					}

				}
			}
			// Output exists but no line has the expected assertion id, so the result fails with an
			// empty message.
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
					variation.getId(), result.toString(), "", false));
			return false;

		} else {
			// The trace produced no output lines at all, so the result fails.
			inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
					variation.getId(), result.toString(), "", false));
			return false;
		}

	}

	private static boolean checkForError(File testCaseFile, Bushchat bushchat,
			FormulaResult result, Variation variation) throws Exception {
		// Any expected code other than the schema error is searched for among the first FORMULA
		// trace's error messages.
		if (!"sche:XmlSchemaError".equals(result.getValue())) {
			List<ErrorTrace> verrorTraces = bushchat.getResult()
					.getSpecificationMessages(Specification.FORMULA);
			for (ErrorTraceImpl.Err err : ((ErrorTraceImpl) verrorTraces.get(0))
					.getErrors()) {
				if (err.getMsg() != null) {
					String errorMsgCode = result.getValue().trim();
					// Everything up to and including the first colon is dropped before the
					// substring match, so "xbrlfe:missingValue" is searched as "missingValue".
					errorMsgCode = errorMsgCode.contains(":")
							? errorMsgCode.substring(
									errorMsgCode.indexOf(":") + 1)
							: errorMsgCode;

					if (err.getMsg().contains(errorMsgCode.trim())) {
						inValidTestCase.add(getTestCaseInfo(
								testCaseFile.getName(), variation.getId(),
								result.toString(), err.getMsg(), true));
						return true;
					}

				}
			}
		} else {
			// When the schema error is expected, any schema message makes the check pass, reported
			// with the first error of the first schema trace. With no schema messages, control
			// falls through to the dimension check.
			if ((bushchat.getResult().getSchemaMessages().isEmpty())
					|| (bushchat.getResult().getSchemaMessages().size() == 0)) {
				// No error message
			} else {
				String bushchatErrorMsg = ((ErrorTraceImpl) bushchat.getResult()
						.getSchemaMessages().get(0)).getErrors().get(0).getMsg();
				inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
						variation.getId(), result.toString(), bushchatErrorMsg,
						true));
				return true;
			}

		}
		// As a fallback, the produced instance is copied beside the test case and validated again
		// under DIMENSION. Its errors are matched with the same prefix stripping.
		File inputFile = new File(
				bushchat.getPolicy().getOutputRepo() + File.separator
						+ "FORMULAinstance.xbrl")
				.getAbsoluteFile();
		if (inputFile.exists()) {
			File outputFile = new File(testCaseFile.getParent()
					.concat(File.separator).concat(inputFile.getName()));
			// Writing through a new FileOutputStream overwrites any file of that name in the
			// test-case folder, and the source instance stays where it is.
			try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
				Files.copy(inputFile.toPath(), outputStream);
			}
			if (outputFile.exists()) {
				List<String> inputFiles = new ArrayList<>();
				inputFiles.add(outputFile.getAbsolutePath());
				// This is a separate engine run whose only input is the copied instance.
				Bushchat bushchatForDim = processBushchat(inputFiles, null,
						Specification.DIMENSION.getValue());
				List<ErrorTrace> verrorDim = bushchatForDim.getResult()
						.getSpecificationMessages(Specification.DIMENSION);
				for (ErrorTraceImpl.Err err : ((ErrorTraceImpl) verrorDim.get(0))
						.getErrors()) {
					if (err.getMsg() != null) {
						String errorMsgCode = result.getValue().trim();
						errorMsgCode = errorMsgCode.contains(":")
								? errorMsgCode.substring(
										errorMsgCode.indexOf(":") + 1)
								: errorMsgCode;

						if (err.getMsg().contains(errorMsgCode.trim())) {
							inValidTestCase.add(getTestCaseInfo(
									testCaseFile.getName(), variation.getId(),
									result.toString(), err.getMsg(), true));
							return true;
						}

					}
				}
			}
		}

		// No FORMULA, schema or dimension message matched, so the result is recorded as failed
		// with an empty message.
		inValidTestCase.add(getTestCaseInfo(testCaseFile.getName(),
				variation.getId(), result.toString(), "", false));
		return false;
	}

	private static FormulaVariation getFormulaVariationByNode(Node node,
			boolean isMinimal) {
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
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(variation, childNode);

				} else if ("result".equals(childNode.getNodeName())) {
					// Each element child of result becomes one FormulaResult. "instance" and
					// "error" use their text, "assertionTests" uses its attributes, and
					// "messageTests" uses its satisfied and notSatisfied children; any other
					// element name adds nothing.
					NodeList resultChildNodes = childNode.getChildNodes();

					for (int j = 0; j < resultChildNodes.getLength(); j++) {

						Node resultNode = resultChildNodes.item(j);
						FormulaResult result = null;
						if (Node.ELEMENT_NODE == resultNode.getNodeType()) {
							if (result == null)
								result = new FormulaResult();

							if ("instance"
									.equals(resultNode.getNodeName())) {
								result.setValue(resultNode.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.INSTANCE);
								resultList.add(result);

							} else if ("assertionTests"
									.equals(resultNode.getNodeName())) {
								// The assertion id and both counts are kept as attribute strings
								// and later compared as strings with the engine output.
								AssertionTestResult asr = new AssertionTestResult();
								asr.setAssertionID(
										getAttributeValue(resultNode,
												"assertionID"));
								asr.setCountSatisfied(getAttributeValue(
										resultNode,
										"countSatisfied"));
								asr.setCountNotSatisfied(getAttributeValue(
										resultNode,
										"countNotSatisfied"));
								result.setAssertionTestResult(asr);
								result.setResultTypeEnum(
										ResultTypeEnum.ASSERTIONTEST);
								resultList.add(result);
							} else if ("messageTests"
									.equals(resultNode.getNodeName())) {
								// The messageTests result is typed ASSERTIONTEST but has no
								// AssertionTestResult, so processPostValidation does not check it.
								NodeList messageCN = resultNode.getChildNodes();
								for (int k = 0; k < messageCN
										.getLength(); k++) {
									Node messageChildNode = messageCN
											.item(k);
									if (Node.ELEMENT_NODE == messageChildNode
											.getNodeType()) {

										if ("satisfied".equals(
												messageChildNode.getNodeName())) {
											result.setSatisfiedMsg(
													messageChildNode
															.getTextContent());

										} else if ("notSatisfied"
												.equals(messageChildNode.getNodeName())) {
											result.setUnSatisfiedMsg(
													messageChildNode
															.getTextContent());

										}

									}

								}
								result.setResultTypeEnum(
										ResultTypeEnum.ASSERTIONTEST);
								resultList.add(result);
								continue;

							} else if ("error"
									.equals(resultNode.getNodeName())) {
								result.setValue(resultNode.getTextContent());
								result.setResultTypeEnum(ResultTypeEnum.ERROR);
								resultList.add(result);
							}
						}
					}
				}
			}

		}
		// Results from every result element of the variation collect in this one list.
		variation.setFormulaResult(resultList);
		return variation;
	}

	/**
	 * Builds fresh lists on each call and sets them on the variation at the end, so a second data
	 * element replaces what the first one set.
	 */
	public static void processDataNode(FormulaVariation variation,
			Node dataNode) {
		NodeList dataChildNodes = dataNode.getChildNodes();
		List<Linkbase> linkbaseList = new ArrayList<>();
		List<Schema> schemaList = new ArrayList<Schema>();
		List<Instance> instanceList = new ArrayList<Instance>();
		Map<String, String> parameterList = new HashMap<String, String>();

		for (int j = 0; j < dataChildNodes.getLength(); j++) {
			Node dataChild = dataChildNodes.item(j);
			if (Node.ELEMENT_NODE == dataChild.getNodeType()) {
				// "xsd" and "schema" both become schema entries. readMeFirst goes through
				// parseBoolean, and a missing attribute means false.
				if ("xsd".equals(dataChild.getNodeName())
						|| "schema".equals(dataChild.getNodeName())) {
					Schema schema = new Schema();
					schema.setFileName(dataChild.getTextContent());
					Node readMeFirstNode = dataChild.getAttributes()
							.getNamedItem("readMeFirst");
					schema.setReadMeFirst(readMeFirstNode != null
							? Boolean.parseBoolean(
									readMeFirstNode.getTextContent())
							: Boolean.FALSE);
					schemaList.add(schema);

				} else if ("linkbase"
						.equals(dataChild.getNodeName())) {
					Linkbase linkbase = new Linkbase();
					linkbase.setFileName(dataChild.getTextContent());
					Node readMeFirstNode = dataChild.getAttributes()
							.getNamedItem("readMeFirst");
					linkbase.setReadMeFirst(readMeFirstNode != null
							? Boolean.parseBoolean(
									readMeFirstNode.getTextContent())
							: Boolean.FALSE);
					linkbaseList.add(linkbase);
				} else if ("instance"
						.equals(dataChild.getNodeName())) {
					Instance instance = new Instance();
					instance.setFileName(dataChild.getTextContent());
					Node readMeFirstNode = dataChild.getAttributes()
							.getNamedItem("readMeFirst");
					instance.setReadMeFirst(readMeFirstNode != null
							? Boolean.parseBoolean(
									readMeFirstNode.getTextContent())
							: Boolean.FALSE);
					instanceList.add(instance);
				} else if ("parameter"
						.equals(dataChild.getNodeName()) || ((dataChild.getNodeName().contains(":"))
								&& "parameter".equals(
										dataChild.getNodeName().substring(
												dataChild
														.getNodeName()
														.indexOf(":")
														+ 1)))) {
					// Parameter elements are recognised with or without a prefix, so both
					// "parameter" and "t:parameter" match.
					String name = null;
					String namespaceValue = null;
					String value = null;
					Node nameNode = dataChild.getAttributes()
							.getNamedItem("name");
					if (nameNode != null) {
						name = nameNode.getTextContent().trim();
						// For a prefixed name, the prefix is looked up as an xmlns:prefix
						// attribute on this element. When it is found, the local name is used with
						// that namespace; otherwise the prefixed name is kept with no namespace.
						if (name.contains(":")) {
							Node namespaceNode = dataChild.getAttributes()
									.getNamedItem("xmlns:"
											+ name.substring(0,
													name.indexOf(":")));
							if (namespaceNode != null) {
								name = name.substring(name.indexOf(":") + 1);
								namespaceValue = namespaceNode.getTextContent();
							}
						} else {
							// An unprefixed name takes the element's own xmlns attribute, or
							// failing that the document element's xmlns attribute.
							Node namespaceNode = dataChild.getAttributes()
									.getNamedItem("xmlns");
							if (namespaceNode != null) {
								namespaceValue = namespaceNode.getTextContent();
							} else {
								namespaceValue = nameNode.getOwnerDocument()
										.getDocumentElement()
										.getAttribute("xmlns");
							}
						}
					}
					Node valueNode = dataChild.getAttributes()
							.getNamedItem("value");
					Node dataTypeNode = dataChild.getAttributes()
							.getNamedItem("datatype");
					if (valueNode != null) {
						if (dataTypeNode != null) {
							// A typed value is written as a constructor-style expression: datatype
							// "xs:integer" with value "5" gives xs:integer("5").
							value = dataTypeNode.getTextContent().trim() + "(\""
									+ valueNode.getTextContent().trim() + "\")";
						} else {
							value = valueNode.getTextContent().trim();
						}
					}

					// A parameter needs both a name and a value. Its key is "<namespace>}name", or
					// just the name when there is no namespace, and a repeated key overwrites the
					// earlier value.
					if (name != null && value != null) {
						if (namespaceValue != null)
							parameterList.put(
									namespaceValue + "}" + name, value);
						else
							parameterList.put(name, value);
					}
				}
				// Only the first data child whose readMeFirst is exactly "true" sets which kind of
				// input the variation reads first. Later flags are ignored, and an element name
				// other than instance, xsd, schema or linkbase leaves it unset.
				if ((variation.getReadMeFirst() == null) && dataChild
						.getAttributes().getNamedItem(
								"readMeFirst") != null
						&& "true".equals(dataChild.getAttributes()
								.getNamedItem("readMeFirst")
								.getTextContent())) {
					if ("instance"
							.equals(dataChild.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.INSTANCE);
					} else if ("xsd"
							.equals(dataChild.getNodeName()) || "schema"
							.equals(dataChild.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.SCHEMA);
					} else if ("linkbase"
							.equals(dataChild.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.LINKBASE);
					}

				}
			}
		}
		variation.setXsd(schemaList);
		variation.setInstance(instanceList);
		variation.setLinkbase(linkbaseList);
		variation.setParameterList(parameterList);
	}

}
