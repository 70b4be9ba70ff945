/*
 * Generates conformance testcase folders for transformation formats from a tests XML file. main
 * walks its transform elements, and for each variation generateInstanceFromTemplate writes an HTML
 * instance by putting an ix:nonNumeric fact into a classpath template. Meanwhile the header, body
 * and footer helpers build the matching testcase XML in a StringBuilder, which writeVariationFile
 * saves beside the instances. runIXBRLTransformer, getFactValueFromXbrlOutput and
 * postTransformation hold the steps that transform instances, read the fact back and compare it
 * with an expected output, logging mismatches in the inherited inValidTestCase list.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

public class TRRConfSuiteGenerator extends AutomationTest {

	public static Logger logger = LogManager.getLogger(TRRConfSuiteGenerator.class);

	/**
	 * Equals the id written into the fact markup by generateInstanceFromTemplate, which
	 * getFactValueFromXbrlOutput looks up, so the two must agree.
	 */
	public static final String SAMPLE_FACT = "sampleFact";
	/**
	 * Root under which each format gets its own folder of instances and testcase file.
	 */
	public static final String SAMPLE_INSTANCE_FOLDER_PATH = "E:\\Assigned Task\\trr4ConfSuite\\tests\\";

	public static void main(String[] args) {
		String formatQname = null;
		String inputValue = null;
		String expectedOutput = null;
		inValidTestCase = new ArrayList<String>();
		int variationCount = 0;
		try {

			File inputFile = new File("E:\\Assigned Task\\final test\\tests.xml");
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are turned off, so parsing does not pull in
			// content from outside the file.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputFile);
			NodeList nList = doc.getElementsByTagName("transform");
			// Each transform element becomes one testcase file; its name attribute, e.g.
			// "ns:date-day-month", names the folder and the files.
			for (int i = 0; i < nList.getLength(); i++) {
				Node transform = nList.item(i);
				formatQname = transform.getAttributes().getNamedItem("name").getNodeValue();
				logger.info("processing format :- "+formatQname);
				NodeList variationList = transform.getChildNodes();
				StringBuilder variationFileContent  = new StringBuilder();
				addVariationFileHeader(variationFileContent);
				String[] ixbrlFilePaths = null;
				// j counts every child node including whitespace text, so instance indexes can
				// skip numbers, e.g. 1, 3, 5 when elements are separated by whitespace.
				for (int j = 0; j < variationList.getLength(); j++) {
					Node variation = variationList.item(j);

					if (Node.ELEMENT_NODE == variation.getNodeType()) {
						variationCount++;
						NamedNodeMap attrs = variation.getAttributes();
						inputValue = attrs.getNamedItem("input").getNodeValue();
						logger.info("processing variation :- "+inputValue);
						expectedOutput = attrs.getNamedItem("output").getNodeValue();
						ixbrlFilePaths = generateInstanceFromTemplate(formatQname, inputValue, j);
						// The variation's result attribute becomes the expected value of the
						// testcase entry.
						addVariationFileBody(variationFileContent, ixbrlFilePaths[0], attrs.getNamedItem("result").getNodeValue());
						logger.info("inputFile variation :- "+ixbrlFilePaths[0]);
					}
				}
				addVariationFileFooter(variationFileContent);
				// The testcase file goes into the folder of the last generated instance, so each
				// transform needs at least one element child.
				writeVariationFile(new File(ixbrlFilePaths[0]).getParentFile(), formatQname, variationFileContent);
			}

			System.out.println("-----------------------Invalid Testcases------------------------");
			for (String t : inValidTestCase) {
				System.out.println(t);
			}
			System.out.println("-----------------------Summary------------------------");
			System.out.println("failed variations : " + inValidTestCase.size());
			System.out.println("Number of variations : " + variationCount);
		} catch (Exception e) {
			logger.error("opps!",e);
			inValidTestCase.add("format: " + formatQname + "--input: " + inputValue);
		}
	}

	private static void writeVariationFile(File parentFile, String formatQname, StringBuilder variationFileContent) throws IOException {
		// substringAfter takes the text after the first colon, so "ns:date-day-month" gives
		// date-day-month.xml; a name without a colon gives just ".xml".
		File varFile = new File(parentFile.getAbsoluteFile()+File.separator+StringUtils.substringAfter(formatQname, ":")+".xml");
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(varFile ))) {

		    writer.write(variationFileContent.toString());

		}
	}


	private static void addVariationFileBody(StringBuilder variationFileContent, String ixbrlFilePath, String isValid) {
		File ixFile = new File(ixbrlFilePath);
		// id and instance both use the bare file name, which resolves because the testcase file is
		// written into the same folder as the instances.
		variationFileContent.append
		("\r\n<variation id=\""+ ixFile.getName() + "\">\r\n"
		+"    <data>\r\n"
		+"      <instance readMeFirst=\"true\">"+ixFile.getName()+"</instance>\r\n"
		+"    </data>\r\n"
		+"    <result expected=\""+isValid+"\" />\r\n"
		+"  </variation>");
	}

	private static void addVariationFileHeader(StringBuilder variationFileContent) {
		// Opens the testcase element without closing it; addVariationFileFooter must be appended
		// last to complete the document.
		variationFileContent.append("<?xml version=\"1.0\"?>\r\n"
				+"<?xml-stylesheet type=\"text/xsl\" href=\"../stylesheets/test.xsl\"?>\r\n"
				+"<testcase xmlns=\"http://xbrl.org/2008/conformance\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xbrlfe=\"http://xbrl.org/2008/formula/errors\" xmlns:binding=\"http://xbrl.org/2008/binding/errors\" xmlns:label=\"http://xbrl.org/2008/label/errors\" xmlns:reference=\"http://xbrl.org/2008/reference/errors\" xsi:schemaLocation=\"http://xbrl.org/2008/conformance ../../schemas/test.xsd\">\r\n"
				+"  <creator>\r\n"
				+"    <name>Test Author</name>\r\n"
				+"    <email>conformance@suite.example</email>\r\n"
				+"  </creator>\r\n"
				+"  <number>1000</number>\r\n"
				+"  <name>fixed empty 1</name>\r\n"
				+"  <reference specification=\"IXBRL\" id=\"no reference\"/>");
	}
	
	private static void addVariationFileFooter(StringBuilder variationFileContent) {
		variationFileContent.append("</testcase>");
	}

	private static void postTransformation(String formatQname, String inputValue, String expectedOutput,
			String[] xbrlFilePaths, int variationIndex)
			throws SAXException, IOException, ParserConfigurationException, URISyntaxException,
			XPathExpressionException {

		String transformedFactValue = getFactValueFromXbrlOutput(xbrlFilePaths);
		// The fact text must match the expected output exactly, whitespace included; a mismatch
		// adds a line with format, input, both values and the variation index.
		if (!expectedOutput.equals(transformedFactValue)){
			inValidTestCase.add("format: " + formatQname + "--input: " + inputValue + "--expectedOutput: "
			+ expectedOutput + "--actualOutput: " + transformedFactValue+"variationIndex :"+variationIndex);
		}
	}

	private static String getFactValueFromXbrlOutput(String[] xbrlFilePaths)
			throws SAXException, IOException, ParserConfigurationException, URISyntaxException,
			XPathExpressionException {
		String transformedFactValue;
		File defaultOutputFile = new File(URLHandler.uriHandler(xbrlFilePaths[0]));
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(defaultOutputFile);
		XPath xpath = XPathFactory.newInstance().newXPath();
		// Matches any element whose id is sampleFact and takes the first in document order; when
		// none exists the result is null.
		Node sampleFact = (Node) xpath.evaluate("//*[@id='" + SAMPLE_FACT + "']", doc, XPathConstants.NODE);
		transformedFactValue = sampleFact.getTextContent();
		return transformedFactValue;
	}

	private static String[] runIXBRLTransformer(String[] ixbrlFilePaths) throws Exception {
		DefaultIXBRLTransformer iXBRLTransformer = new DefaultIXBRLTransformer();
		// Transforms the given inline files as version 1.1 and returns the paths the transformer
		// reports as its XBRL outputs.
		iXBRLTransformer.transformToXBRL(ixbrlFilePaths, Version.IXBRL_VERSION_1_1);
		return iXBRLTransformer.getXbrlInputFilePath();
	}

	/**
	 * oldString is a regular expression and newString a replacement string in which $ and
	 * backslash are special.
	 */
	static void modifyFile(String filePath, String oldString, String newString) {
		File fileToBeModified = new File(filePath);

		String oldContent = "";

		BufferedReader reader = null;

		FileWriter writer = null;

		// The writer is opened only after the whole file is read, so a read failure leaves the
		// file unchanged; IOExceptions are printed, not thrown.
		try {
			reader = new BufferedReader(new FileReader(fileToBeModified));

			// Reading all the lines of input text file into oldContent

			String line = reader.readLine();

			while (line != null) {
				// Every line, the last included, gets the platform separator, so original line
				// endings are normalized and a final separator is added.
				oldContent = oldContent + line + System.lineSeparator();

				line = reader.readLine();
			}

			// Replacing oldString with newString in the oldContent

			String newContent = oldContent.replaceAll(oldString, newString);

			// Rewriting the input text file with newContent

			writer = new FileWriter(fileToBeModified);

			writer.write(newContent);
		} catch (IOException e) {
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
	 * Returns the file text with each line ending replaced by the platform line separator,
	 * including after the last line.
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
		// The template must contain a {fact} placeholder; String.replace below substitutes every
		// occurrence.
		File defaultOutputFile = new File(TRRConfSuiteGenerator.class.getClassLoader()
				.getResource("sampleInstanceTemplate.html").getFile());
		String elementType = "";

		// The element name follows substrings of the format name: date with day, month and year
		// gives example:date, date with month and day gives example:dateDayMonth, any other date
		// format gives example:dateMonthYear (e.g. date, year and month without day), and non-date
		// formats use example:string.
		if (formatQname.contains("date")) {

			if (formatQname.contains("month") && formatQname.contains("year") && formatQname.contains("day")) {
				elementType = "\" id=\"sampleFact\" name=\"example:date\">";
			} else if (formatQname.contains("month") && formatQname.contains("day")) {
				elementType = "\" id=\"sampleFact\" name=\"example:dateDayMonth\">";
			} else {
				elementType = "\" id=\"sampleFact\" name=\"example:dateMonthYear\">";
			}

		} else {
			elementType = "\" id=\"sampleFact\" name=\"example:string\">";
		}

		// elementType starts with a closing quote, finishing the format attribute before the id
		// and name are added; inputValue is inserted as element content with markup characters escaped.
		String fact = "<ix:nonNumeric contextRef=\"NNC1\" format=\"" + formatQname +elementType 
				+ StringUtils.replaceEach(inputValue, new String[] { "&", "<", ">" },
						new String[] { "&amp;", "&lt;", "&gt;" }) + "</ix:nonNumeric>";

		String content = readFile(defaultOutputFile.getAbsolutePath());
		String replacedContent = content.replace("{fact}", fact);

		File variationDir = new File(SAMPLE_INSTANCE_FOLDER_PATH + File.separator+StringUtils.substringAfter(formatQname, ":"));
		// mkdir creates only the last folder level and does nothing if it exists, so the root
		// folder must already exist.
		variationDir.mkdir();
		// The folder uses the text after the first colon and the file name the text after the last
		// colon; "ns:date-day-month" at index 3 gives date-day-month/date-day-month_3.html.
		File result = new File(SAMPLE_INSTANCE_FOLDER_PATH + File.separator +StringUtils.substringAfter(formatQname, ":")+File.separator
				+formatQname.substring(formatQname.lastIndexOf(":") + 1, formatQname.length()) + "_"
				+ variationIndex + ".html");

		FileWriter fw = new FileWriter(result);
		fw.write(replacedContent);
		fw.close();

		// A one-element array matches the array form runIXBRLTransformer and
		// getFactValueFromXbrlOutput take.
		return new String[] { result.getAbsolutePath() };
	}
}
