/*
 * Runs the valid conformance variations listed in a tests.xml file through an inline XBRL
 * transformer and checks each result against its expected output. main walks each transform
 * element and its child variations. For each variation it builds an HTML instance from a classpath
 * template (generateInstanceFromTemplate), converts it with DefaultIXBRLTransformer
 * (runIXBRLTransformer), then reads back the sampleFact element's text and compares it
 * (postTransformation). Errors and mismatches go into the inherited inValidTestCase list, which
 * main resets first, and are printed with a summary at the end.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TRRIntegrationAutomationTest1 extends AutomationTest {
	public static Logger logger = LogManager.getLogger(TRRIntegrationAutomationTest1.class);


	/**
	 * The same id is written into the generated fact and used by the XPath lookup, so both sides
	 * must agree on this value.
	 */
	public static final String SAMPLE_FACT = "sampleFact";
 
	/**
	 * Generated instances are written here, one file per format and variation index.
	 */
	public static final String SAMPLE_INSTANCE_FOLDER_PATH =
 			"D:\\USER_FILES\\COLLEAGUES\\teammate\\trr-master\\sampleInstances\\";

	public static void main(String[] args) {

		String formatQname = null;
		String inputValue = null;
		String expectedOutput = null;
		// Reset before any variation runs, since every later step only appends to this list.
		inValidTestCase = new ArrayList<String>();
		// Counts every element child, valid or not, so the printed total can exceed the number of
		// variations actually run.
		int variationCount = 0;
		try {
			File inputFile = new File(
					"D:\\USER_FILES\\COLLEAGUES\\teammate\\trr-master\\conformance-tests\\tests.xml");
 
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keep external entities out of the parsed document
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = factory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputFile);
			NodeList nList = doc.getElementsByTagName("transform");
			for (int i = 0; i < nList.getLength(); i++) {
				Node transform = nList.item(i);
				// A transform without a name attribute throws here, and the outer catch then ends
				// the whole run before the summary is printed.
				formatQname = transform.getAttributes().getNamedItem("name").getNodeValue();
				logger.info("processing format :- " + formatQname);
				NodeList variationList = transform.getChildNodes();
				for (int j = 0; j < variationList.getLength(); j++) {
					Node variation = variationList.item(j);
					// Child nodes include whitespace text, so j also counts text nodes; the first
					// variation element is often at j = 1, not 0.
					if (Node.ELEMENT_NODE == variation.getNodeType()) {
						variationCount++;
						NamedNodeMap attrs = variation.getAttributes();
						// Only variations whose result is valid are built and compared; the others
						// are counted above but skipped.
						if ("valid".equals(attrs.getNamedItem("result").getNodeValue())) {
							inputValue = attrs.getNamedItem("input").getNodeValue();
							logger.info("processing variation :- " + inputValue);
							expectedOutput = attrs.getNamedItem("output").getNodeValue();
							// The per-variation catch records the failure with its index and moves
							// on to the next variation.
							try {
								// Passing j gives each variation of a format its own output file.
								String[] ixbrlFilePaths = generateInstanceFromTemplate(formatQname, inputValue, j);
								logger.info("inputFile variation :- " + ixbrlFilePaths[0]);
								String[] xbrlFilePaths = runIXBRLTransformer(ixbrlFilePaths);
								logger.info("transformed variation :- " + xbrlFilePaths[0]);
								postTransformation(formatQname, inputValue, expectedOutput, xbrlFilePaths, j);
							} catch (Exception e) {
								logger.error("opps!", e);
								inValidTestCase.add("format: " + formatQname + "--input: " + inputValue
										+ "variationIndex :" + j);
							}
						}
					}
				}
			}

			System.out.println("-----------------------Invalid Testcases------------------------");
			for (String t : inValidTestCase)
				System.out.println(t);
			System.out.println("-----------------------Summary------------------------");
			System.out.println("failed variations : " + inValidTestCase.size());
			System.out.println("Number of variations : " + variationCount);
		} catch (Exception e) {
			logger.error("opps!", e);
			// Records the last format and input seen when the run stops early; no summary is
			// printed in that case.
			inValidTestCase.add("format: " + formatQname + "--input: " + inputValue);
		}

	}

	private static void postTransformation(String formatQname, String inputValue, String expectedOutput,
			String[] xbrlFilePaths, int variationIndex)
			throws SAXException, IOException, ParserConfigurationException, URISyntaxException, XPathExpressionException {
		String transformedFactValue = getFactValueFromXbrlOutput(xbrlFilePaths);
		// Exact string comparison, so a difference in whitespace or case counts as a failure.
		if (!expectedOutput.equals(transformedFactValue)) {
			inValidTestCase.add("format: " + formatQname + "--input: " + inputValue + "--expectedOutput: "
					+ expectedOutput + "--actualOutput: " + transformedFactValue + "variationIndex :" + variationIndex);
		}
	}

	private static String getFactValueFromXbrlOutput(String[] xbrlFilePaths)
			throws SAXException, IOException, ParserConfigurationException, URISyntaxException, XPathExpressionException {
		// Only the first output path is read, matching the single instance built per variation.
		File defaultOutputFile = new File(URLHandler.uriHandler(xbrlFilePaths[0]));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed document
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder dBuilder = factory.newDocumentBuilder();
		Document doc = dBuilder.parse(defaultOutputFile);

		XPath xpath = XPathFactory.newInstance().newXPath();
		// If no element has this id, sampleFact is null and the next line throws, which main's
		// per-variation catch records.
		Node sampleFact = (Node) xpath.evaluate("//*[@id='" + SAMPLE_FACT + "']", doc, XPathConstants.NODE);

		return sampleFact.getTextContent();
	}

	private static String[] runIXBRLTransformer(String[] ixbrlFilePaths) throws Exception {
		DefaultIXBRLTransformer transformer = new DefaultIXBRLTransformer();
		transformer.transformToXBRL(ixbrlFilePaths, Version.IXBRL_VERSION_1_1);
		// Returns the output paths the transformer reports once transformToXBRL has finished.
		return transformer.getXbrlInputFilePath();
	}

	/**
	 * replaceAll treats oldString as a regular expression and newString as a replacement pattern,
	 * so characters such as $ or \ need escaping.
	 */
	static void modifyFile(String filePath, String oldString, String newString) {
		File fileToBeModified = new File(filePath);

		String oldContent = "";

		BufferedReader reader = null;
 
		FileWriter writer = null;
 
		try {
			reader = new BufferedReader(new FileReader(fileToBeModified));

			// Reading all the lines of input text file into oldContent
 
			String line = reader.readLine();
 
			while (line != null) {
				// Every line, including the last, ends with the platform separator, so the
				// rewritten file's line endings follow the running system.
				oldContent = oldContent + line + System.lineSeparator();
 
				line = reader.readLine();
			}

			// Replacing oldString with newString in the oldContent

			String newContent = oldContent.replaceAll(oldString, newString);

			// Rewriting the input text file with newContent
 
			writer = new FileWriter(fileToBeModified);
 
			// The writer is opened only after the whole file has been read, because opening it
			// truncates the file.
			writer.write(newContent);
		} catch (IOException e) {
			// Errors are printed, not rethrown, so callers cannot tell whether the file changed.
			e.printStackTrace();
		} finally {
			try {
				// Closing the resources
				if (reader != null) {
					reader.close();
				}
 
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
 
	/**
	 * Appends a separator after every line, so the result always ends with one unless the file is
	 * empty.
	 */
	private static String readFile(String file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String line = null;
		StringBuilder stringBuilder = new StringBuilder();
		String ls = System.getProperty("line.separator");

		try {
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);
			}
 
			return stringBuilder.toString();
		} finally {
			reader.close();
		}
	}

	private static String[] generateInstanceFromTemplate(String formatQname, String inputValue, int variationIndex)
			throws ParserConfigurationException, SAXException, IOException, TransformerException,
			XPathExpressionException {
		File defaultOutputFile = new File(TRRIntegrationAutomationTest1.class.getClassLoader()
				.getResource("sampleInstanceTemplate.html").getFile());
		// The input is escaped in a single pass, so the & added for < is not escaped again; for
		// example "a<b" becomes "a&lt;b".
		String fact = "<ix:nonNumeric contextRef=\"NNC1\" format=\"" + formatQname + "\" id=\"" + SAMPLE_FACT
				+ "\" name=\"example:date\">" + StringUtils.replaceEach(inputValue, new String[] { "&", "<", ">" },
						new String[] { "&amp;", "&lt;", "&gt;" }) + "</ix:nonNumeric>";

		String content = readFile(defaultOutputFile.getAbsolutePath());
		// Every {fact} placeholder in the template receives the same fact.
		String replacedContent = content.replace("{fact}", fact);
		// Keeps the text after the last colon; for example "ixt:date-day-month-year" at index 3
		// gives "date-day-month-year_3.html", and a name without a colon is used whole.
		File result = new File(SAMPLE_INSTANCE_FOLDER_PATH
				+ formatQname.substring(formatQname.lastIndexOf(":") + 1, formatQname.length()) + "_" + variationIndex
				+ ".html");
		FileWriter fw = new FileWriter(result);
		fw.write(replacedContent);
		fw.close();
 
		return new String[] { result.getAbsolutePath() };
	}

}
