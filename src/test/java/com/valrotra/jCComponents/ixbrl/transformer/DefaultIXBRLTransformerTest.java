/*
 * Checks DefaultIXBRLTransformer on inline XBRL 1.1 pages built from a fixed header, which
 * declares one instant context c and one pure unit u, plus a body supplied by each test. transform
 * writes the page to a temporary directory, transforms it, expects exactly one output instance and
 * parses it back into a DOM for eval to query with XPath. A failure comes back as an exception
 * whose message contains the ix: error code. fact builds an ex:A nonFraction on c and u.
 */
package com.valrotra.jCComponents.ixbrl.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.ixbrl.util.Version;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Document;

/**
 * The rules of the inline XBRL 1.1 transformation: number formats with scale and sign,
 * continuation chains and duplicate facts, each on a small document made here.
 */
class DefaultIXBRLTransformerTest {

	private static final String HEAD = "<html xmlns='http://www.w3.org/1999/xhtml' xmlns:ix='http://www.xbrl.org/2013/inlineXBRL'"
			+ " xmlns:ixt='http://www.xbrl.org/inlineXBRL/transformation/2020-02-12'"
			+ " xmlns:ixt3='http://www.xbrl.org/inlineXBRL/transformation/2015-02-26'"
			+ " xmlns:xbrli='http://www.xbrl.org/2003/instance' xmlns:link='http://www.xbrl.org/2003/linkbase'"
			+ " xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:ex='http://example.com/taxonomy'><body>"
			+ "<ix:header><ix:references><link:schemaRef xlink:type='simple' xlink:href='example.xsd'/></ix:references>"
			+ "<ix:resources><xbrli:context id='c'><xbrli:entity><xbrli:identifier scheme='http://example.com/id'>1</xbrli:identifier>"
			+ "</xbrli:entity><xbrli:period><xbrli:instant>2024-12-31</xbrli:instant></xbrli:period></xbrli:context>"
			+ "<xbrli:unit id='u'><xbrli:measure>xbrli:pure</xbrli:measure></xbrli:unit></ix:resources></ix:header>";

	@TempDir
	Path dir;

	/** Transforms a document with the given body and returns the instance written. */
	private Document transform(String body) throws Exception {
		Path input = dir.resolve("report.xhtml");
		Files.write(input, (HEAD + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		String[] out = new DefaultIXBRLTransformer().transformToXBRL(input.toString(), Version.IXBRL_VERSION_1_1);
		assertEquals(1, out.length);
		// The output name is a URI string, so it is turned into a File before parsing.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(URI.create(out[0])));
	}

	private static String eval(Document doc, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
	}

	private static String fact(String attributes, String text) {
		// Adds decimals='0' only when the caller gives none. For example, fact("id='x'", "5")
		// produces decimals='0' followed by id='x'.
		String decimals = attributes.contains("decimals=") ? "" : "decimals='0' ";
		return "<ix:nonFraction name='ex:A' contextRef='c' unitRef='u' " + decimals + attributes + ">" + text + "</ix:nonFraction>";
	}

	/**
	 * Scale multiplies by ten to its power, then the sign is put in front. So 1 234.56 with scale
	 * 3 gives 1234560, 1.234,5 with scale 6 and sign - gives -1234500000, and 12,5 with scale -2
	 * gives 0.125. A zero format writes 0, or -0 when sign is -.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"format='ixt:num-dot-decimal'                       | 1,234.5   | 1234.5",
			"format='ixt:num-dot-decimal' scale='3'             | 1 234.56  | 1234560",
			"format='ixt:num-comma-decimal' scale='6' sign='-'  | 1.234,5   | -1234500000",
			"format='ixt3:numcommadecimal' scale='-2'           | 12,5      | 0.125",
			"scale='0' sign='-'                                 | 42        | -42",
			"format='ixt:fixed-zero' sign='-'                   | -         | -0",
			"format='ixt3:zerodash' scale='3'                   | —         | 0"
	})
	void numberFormatsApplyScaleThenSign(String attributes, String shown, String value) throws Exception {
		assertEquals(value, eval(transform(fact(attributes, shown)), "//*[local-name()='A']"));
	}

	@Test
	void textThatDoesNotFitTheFormatStopsTheTransformation() {
		// "12 apples" does not fit num-dot-decimal, so the whole run fails with ix:InvalidValue
		// instead of writing a value.
		Exception e = assertThrows(Exception.class, () -> transform(fact("format='ixt:num-dot-decimal'", "12 apples")));
		assertTrue(e.getMessage().contains("ix:InvalidValue"), e.getMessage());
	}

	@Test
	void continuationsAreJoinedInChainOrderNotDocumentOrder() throws Exception {
		// The continuation "second" comes first in the document, but the text follows the chain
		// from the fact to first to second. The ix:exclude text is dropped, which gives "one two
		// three".
		Document doc = transform("<ix:continuation id='second'>three</ix:continuation>"
				+ "<ix:nonNumeric name='ex:T' contextRef='c' continuedAt='first'>one </ix:nonNumeric>"
				+ "<ix:continuation id='first' continuedAt='second'>two <ix:exclude>(not) </ix:exclude></ix:continuation>");
		assertEquals("one two three", eval(doc, "//*[local-name()='T']"));
	}

	@Test
	void continuedAtWithoutContinuationIsReported() {
		Exception e = assertThrows(Exception.class,
				() -> transform("<ix:nonNumeric name='ex:T' contextRef='c' continuedAt='nowhere'>one</ix:nonNumeric>"));
		assertTrue(e.getMessage().contains("ix:DanglingContinuation"), e.getMessage());
	}

	@Test
	void continuationOutsideAnyChainIsReported() {
		Exception e = assertThrows(Exception.class,
				() -> transform("<ix:nonNumeric name='ex:T' contextRef='c'>one</ix:nonNumeric><ix:continuation id='lost'>two</ix:continuation>"));
		assertTrue(e.getMessage().contains("ix:UnreferencedContinuation"), e.getMessage());
	}

	@Test
	void continuationInsideItsOwnChainIsReported() {
		// The continuation sits inside the very fact that continues at it.
		Exception e = assertThrows(Exception.class,
				() -> transform("<ix:nonNumeric name='ex:T' contextRef='c' id='t' continuedAt='in'>one <ix:continuation id='in'>two</ix:continuation></ix:nonNumeric>"));
		assertTrue(e.getMessage().contains("ix:ContinuationInvalidNesting"), e.getMessage());
	}

	@Test
	void consistentAndCompleteDuplicatesAreLeftOutInconsistentOnesKept() throws Exception {
		Document doc = transform(
				fact("id='first' decimals='-3'", "1000000")
				// same value, same decimals: complete duplicate
				+ fact("id='same' decimals='-3'", "1000000")
				// 1,000,000 rounded to millions overlaps 1,000,000 to thousands: consistent
				+ fact("id='rounder' decimals='-6' scale='6'", "1")
				// 1,200,000 to thousands does not: inconsistent
				+ fact("id='other' decimals='-3'", "1200000"));
		// Only first and other remain: same and rounder are dropped as duplicates, and the kept
		// facts stay in document order.
		assertEquals("2", eval(doc, "count(//*[local-name()='A'])"));
		assertEquals("first", eval(doc, "//*[local-name()='A'][1]/@id"));
		assertEquals("other", eval(doc, "//*[local-name()='A'][2]/@id"));
	}

	@Test
	void chainsAndErrorsOfOneRunDoNotReachTheNext() throws Exception {
		// The same chain is transformed before and after a failing run with the cycle c1 to c2 to
		// c1. Both runs must give "one two", so no chain or error is carried from one run to the
		// next.
		String chain = "<ix:nonNumeric name='ex:T' contextRef='c' id='t' continuedAt='c1'>one </ix:nonNumeric>"
				+ "<ix:continuation id='c1'>two</ix:continuation>";
		assertEquals("one two", eval(transform(chain), "//*[local-name()='T']"));
		Exception e = assertThrows(Exception.class, () -> transform(chain.replace("<ix:continuation id='c1'>",
				"<ix:continuation id='c1' continuedAt='c2'>") + "<ix:continuation id='c2' continuedAt='c1'>three</ix:continuation>"));
		assertTrue(e.getMessage().contains("ix:ContinuationCycle"), e.getMessage());
		assertEquals("one two", eval(transform(chain), "//*[local-name()='T']"));
	}
}
