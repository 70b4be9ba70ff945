/*
 * Runs TransformerUtility.transformToXBRL on reports copied into a temporary directory and checks
 * the XBRL instance it writes there as default_output.xbrl. Each test copies its classpath
 * resource first, because the output lands beside the input file. The output is then parsed with a
 * DOM builder and single values are read with XPath. Matching on local-name() lets the queries
 * find elements and attributes whatever prefixes the output uses. The last test expects a
 * continuation cycle to end the run with an exception whose message names the error and the ids in
 * the chain.
 */
package com.valrotra.jCComponents.ixbrl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The command line transformation: an inline XBRL file in, default_output.xbrl beside it.
 */
class TransformerUtilityTest {

	/**
	 * A new directory for each test, so each run sees only its own default_output.xbrl.
	 */
	@TempDir
	Path dir;

	private Path copy(String name) throws Exception {
		Path file = dir.resolve(name);
		// getResourceAsStream resolves the name relative to this class's package; if it returns
		// null, Files.copy throws, so an unknown name fails here rather than later.
		try (InputStream in = getClass().getResourceAsStream(name)) {
			Files.copy(in, file);
		}
		return file;
	}

	private static String value(Document doc, String xpath) throws Exception {
		XPath xp = XPathFactory.newInstance().newXPath();
		// evaluate without a return type gives the string value, and an empty string when nothing
		// matches, so a wrong path fails as a value mismatch rather than an exception.
		return xp.evaluate(xpath, doc);
	}

	private Document output() throws Exception {
		File out = dir.resolve("default_output.xbrl").toFile();
		// Checked before parsing so a run that writes nothing reports this message instead of a
		// parse error.
		assertTrue(out.isFile(), "default_output.xbrl is written beside the input");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(out);
	}

	@Test
	void inlineXbrl11GivesInstanceWithScaledSignedValuesContinuationAndHiddenFact() throws Exception {
		TransformerUtility.transformToXBRL(copy("report11.xhtml").toString());
		Document doc = output();

		// 1,234,567 thousand; 2,5 million shown in brackets with sign="-"
		assertEquals("1234567000", value(doc, "//*[local-name()='Revenue']"));
		assertEquals("-2500000", value(doc, "//*[local-name()='ProfitLoss']"));
		assertEquals("First part, second part.", value(doc, "//*[local-name()='Description']"));
		assertEquals("Example Ltd", value(doc, "//*[local-name()='EntityName']"));
		assertEquals("FY2024", value(doc, "//*[local-name()='Revenue']/@contextRef"));
		assertEquals("EUR", value(doc, "//*[local-name()='Revenue']/@unitRef"));
		// The decimals of -3 match the thousands the revenue was shown in: 1,234,567 thousand
		// becomes 1234567000, exact to the thousand.
		assertEquals("-3", value(doc, "//*[local-name()='Revenue']/@decimals"));
		assertEquals("2024-12-31", value(doc, "//*[local-name()='context'][@id='FY2024']//*[local-name()='endDate']"));
		assertEquals("iso4217:EUR", value(doc, "//*[local-name()='unit'][@id='EUR']/*[local-name()='measure']"));
		// The href attribute is matched by local name as well, so any prefix bound to xlink
		// passes.
		assertEquals("example.xsd", value(doc, "//*[local-name()='schemaRef']/@*[local-name()='href']"));
	}

	@Test
	void inlineXbrl10GivesInstanceWithFootnoteFractionAndTuple() throws Exception {
		TransformerUtility.transformToXBRL(copy("report10.html").toString());
		Document doc = output();

		assertEquals("12000.5", value(doc, "//*[local-name()='Cash']"));
		assertEquals("2009-12-31", value(doc, "//*[local-name()='BalanceDate']"));
		assertEquals("3", value(doc, "//*[local-name()='Ratio']/*[local-name()='denominator']"));
		// ordered by the order attribute, not by place in the document
		assertEquals("Chair", value(doc, "//*[local-name()='Director']/*[1]"));
		// Comparing the two XPath results keeps the test free of the actual id the Cash fact
		// carries.
		assertEquals(value(doc, "//*[local-name()='Cash']/@id"), value(doc, "//*[local-name()='footnoteArc']/@*[local-name()='from']"));
		assertEquals("Cash held at two banks.", value(doc, "//*[local-name()='footnote']"));
	}

	@Test
	void continuationCycleStopsTheTransformationAndIsReported() throws Exception {
		Path input = copy("cycle11.xhtml");
		// Any exception type is accepted; only its message is checked.
		Exception e = assertThrows(Exception.class, () -> TransformerUtility.transformToXBRL(input.toString()));
		assertTrue(e.getMessage().contains("ix:ContinuationCycle"), e.getMessage());
		// The message must carry the ids of the chain in order, not just the error code.
		assertTrue(e.getMessage().contains("description,c1,c2"), e.getMessage());
	}
}
