package com.valrotra.verify.utils;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CommonFunctions {

	private static final BigDecimal ZERO = new BigDecimal("0");
	private static final Pattern PATTERN = Pattern
			.compile("^[a-zA-Z0-9`~!@#\\$%&\\*\\(\\)\\.\\-\\+\\{\\}\\[\\]\\|:;\"'‘’“”—<>,\\/_\\?=\\s\\\\]*$");

	/**
	 * Rounds to `precision` significant digits. RoundingMode is one of the int BigDecimal.ROUND_*
	 * constants. The second pass is needed because rounding can carry into an extra digit: 9.96 at
	 * precision 2 with ROUND_HALF_UP gives 10.0 after the first pass and 10 after the second.
	 */
	public static final BigDecimal convertPrecision(BigDecimal bigDecimal,
			int precision, int RoundingMode) {
		BigDecimal form = convertPrecision_sub(bigDecimal, precision,
				RoundingMode);
		form = convertPrecision_sub(form, precision, RoundingMode);
		return form;
	}

	/**
	 * The pattern is anchored with ^ and $, so find() succeeds only when every character is in the
	 * class. An empty string returns true.
	 */
	public static final boolean edgar_Valid_Character(String str) {
		Matcher matcher = PATTERN.matcher(str);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Moves all digits behind the decimal point, rounds there to `precision` places, then shifts
	 * back. Example: 123.456 at precision 2 becomes 0.123456, then 0.12, then 120. For a negative
	 * value the minus sign is left out of the digit count. A zero value returns zero with
	 * precision - 1 decimal places, e.g. 0.00 for precision 3.
	 */
	private static final BigDecimal convertPrecision_sub(BigDecimal bigDecimal,
			int precision, int RoundingMode) {
		int BDScale = bigDecimal.scale();
		BigDecimal bd;
		int len;
		bd = bigDecimal.movePointRight(bigDecimal.scale());
		if (bd.equals(ZERO)) {
			if (precision > 0)
				return ZERO.setScale(precision - 1, RoundingMode);
			return ZERO;
		}
		if (bd.signum() >= 0) {
			len = bd.toString().length();
			BDScale = BDScale - len;
			bd = bd.movePointLeft(len);
		} else {
			len = bd.toString().length() - 1;
			BDScale = BDScale - len;
			bd = bd.movePointLeft(len);
		}
		bd = bd.setScale(precision, RoundingMode); // round
		bd = bd.movePointLeft(BDScale);
		return bd;
	}

	public static void main(String[] args) throws ParserConfigurationException,
			SAXException, IOException {

		String str = " ! \" # $ % & ' ( ) * + , - . / 0 1 2 3 4 5 6 7 8 9 : ; < = > ? @ A B C D E F G H I J K L M N O P Q R S T U V W X Y Z [ \\ ] _ ` a b c d e f g h i j k l m n o p q r s t u v w x y z { | } ~";

		Matcher matcher = PATTERN.matcher(str);
		System.err.println(matcher.find());
	}

	/**
	 * One builder is shared by every caller. It is namespace aware and has XInclude turned off.
	 */
	private static DocumentBuilderFactory DBF = DocumentBuilderFactory
			.newInstance();
	private static volatile DocumentBuilder db = null;
	static {
		DBF.setNamespaceAware(true);
		// external entities and external DTDs are not loaded while parsing
		DBF.setXIncludeAware(false);
		try {
			DBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
	}

	/**
	 * Creates the builder on first use only. Every later call returns the same instance.
	 */
	private static DocumentBuilder getDocumentBuilder()
			throws ParserConfigurationException {
		if (db == null)
			synchronized (CommonFunctions.class) {
				if (db == null)
					db = DBF.newDocumentBuilder();
			}
		return (db);
	}

	/**
	 * <p>
	 * Checks if a String contains only printable characters as defined by
	 * {@link #isAsciiPrintable(char)}.
	 * </p>
	 * 
	 * <p>
	 * <code>null</code> will return <code>false</code>. An empty String (
	 * length()=0) will return <code>true</code>.
	 * </p>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return {@code true} if every character is printable
	 */
	public static boolean isAsciiPrintable(final String str) {
		if (str == null) {
			return false;
		}
		final int sz = str.length();
		for (int i = 0; i < sz; i++) {
			if (isAsciiPrintable(str.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Checks whether the character is ASCII 7 bit printable, a non-breaking
	 * space or a line feed.
	 * </p>
	 * 
	 * <pre>
	 *   CharUtils.isAsciiPrintable('a')  = true
	 *   CharUtils.isAsciiPrintable('A')  = true
	 *   CharUtils.isAsciiPrintable('3')  = true
	 *   CharUtils.isAsciiPrintable('-')  = true
	 *   CharUtils.isAsciiPrintable('\n') = true
	 *   CharUtils.isAsciiPrintable('&copy;') = false
	 * </pre>
	 * 
	 * @param ch
	 *            the character to check
	 * @return true if between 32 and 126 inclusive, 160 or 10
	 */
	public static boolean isAsciiPrintable(final char ch) {
		if ((ch >= 32 && ch < 127) || (ch == 160) || (ch == 10)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A DocumentBuilder is not thread-safe, so parsing holds the shared builder's lock. Malformed
	 * input throws SAXException.
	 */
	public static Document getDocumentFragment(String string)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = getDocumentBuilder();
		synchronized (db) {
			Document doc = null;
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(string));
			doc = db.parse(is);
			return doc;

		}
	}

	/**
	 * True only when toString() equals "true" ignoring case. Null gives false.
	 */
	public static boolean getBoolean(final Object o) {
		return o == null ? false : Boolean.valueOf(o.toString());
	}

	/**
	 * True when the concept is the root abstract of an ESEF primary financial statement: one of
	 * {@link Constants#ESEF_IFRS_FINANCIAL_ABSTRACTS} in an ifrs-full namespace, or one of
	 * {@link Constants#ESEF_ESEF_FINANCIAL_ABSTRACTS} in an esef_cor namespace.
	 */
	public static boolean isESEFFinancialConceptRoot(final NVerticeConcept concept) {
		QName qName = concept == null ? null : concept.getQName();
		if (qName == null || qName.getUri() == null)
			return false;
		if (Constants.IFRS_FULL_URI_PATTERN.matcher(qName.getUri()).matches())
			return Constants.ESEF_IFRS_FINANCIAL_ABSTRACTS.contains(qName.getLocalpart());
		if (Constants.ESEF_COR_URI_PATTERN.matcher(qName.getUri()).matches())
			return Constants.ESEF_ESEF_FINANCIAL_ABSTRACTS.contains(qName.getLocalpart());
		return false;
	}

	/**
	 * True when any of the roots is an ESEF financial statement root; false for null.
	 */
	public static boolean isESEFFinancialConceptRoot(final Collection<NVerticeConcept> roots) {
		if (roots != null)
			for (NVerticeConcept root : roots)
				if (isESEFFinancialConceptRoot(root))
					return true;
		return false;
	}

	/**
	 * Fills a message template: each "?" takes the next value in turn (null as ""). Values left
	 * over once no "?" is left are dropped; a "?" with no value left stays.
	 */
	public static String replaceIndices(final String[] values, final String template) {
		StringBuilder msg = new StringBuilder(template);
		int from = 0;
		for (String value : values) {
			int index = msg.indexOf("?", from);
			if (index == -1)
				break;
			value = value == null ? "" : value;
			msg.replace(index, index + 1, value);
			from = index + value.length();
		}
		return msg.toString();
	}

}
