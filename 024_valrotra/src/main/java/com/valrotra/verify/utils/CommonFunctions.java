package com.valrotra.verify.utils;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CommonFunctions {

	private static final BigDecimal ZERO = new BigDecimal("0");
	private static final Pattern PATTERN = Pattern.compile("^[a-zA-Z0-9`~!@#\\$%&\\*\\(\\)\\.\\-\\+\\{\\}\\[\\]\\|:;\"'‘’“”—<>,\\/_\\?=\\s\\\\]*$");

	/**
	 * Rounds the decimal to the given number of significant digits.
	 * The rounding is applied twice.
	 * 
	 * @param value
	 *            The value of rounding
	 * @param precision
	 *            The precision for rounding action
	 * @param roundingMode
	 *            rounding method
	 */
	public static final BigDecimal convertPrecision(BigDecimal value, int precision, int roundingMode) {
		// The second pass normalizes again when rounding carries into a new digit. For example,
		// 0.9999 at precision 2 becomes 1.00 after the first pass, which has three significant
		// digits, and 1.0 after the second pass.
		BigDecimal firstPass = convertPrecision_sub(value, precision, roundingMode);
		BigDecimal secondPass = convertPrecision_sub(firstPass, precision, roundingMode);
		return secondPass;
	}

	public static final boolean edgar_Valid_Character(String text) {
		// The pattern is anchored with ^ and *$, so find succeeds only if every character is in
		// the allowed set. An empty string matches.
		Matcher matcher = PATTERN.matcher(text);
		if (matcher.find())
			return true;
		return false;
	}

	/**
	 * The value is shifted to the form 0.d1d2..., rounded to precision places, then shifted back.
	 * For example, 123.45 has scale 2 and unscaled 12345 with 5 digits, so scale becomes -3. Then
	 * 0.12345 rounds to 0.123 at precision 3, and moving the point by -3 gives 123.
	 */
	private static final BigDecimal convertPrecision_sub(BigDecimal value, int precision, int roundingMode) {
		int scale = value.scale();// the number of digits after the decimal
									// point

		BigDecimal unscaled = value.movePointRight(value.scale());// times
																	// 10^scale

		// judge if unscaled equals 0 or not
		if (unscaled.equals(ZERO)) {
			// A zero value returns zero with precision-1 decimal places, so precision 3 gives
			// 0.00.
			if (precision > 0)
				return ZERO.setScale(precision - 1, roundingMode);
			else
				return ZERO;
		}

		if (unscaled.signum() >= 0) {
			int digitCount = unscaled.toString().length();// the number of
															// digits of the
															// non-scaled BigInt
			scale -= digitCount;
			unscaled = unscaled.movePointLeft(digitCount);// divided by
															// 10^digitCount
		} else {
			// The minus sign is not a digit, so it is subtracted from the string length.
			int digitCount = unscaled.toString().length() - 1;// the number of
																// digits of the
																// non-scaled
																// BigInt
			scale -= digitCount;
			unscaled = unscaled.movePointLeft(digitCount);// divided by
															// 10^digitCount
		}

		// get the precision
		BigDecimal temp = unscaled.setScale(precision, roundingMode);
		temp = temp.movePointLeft(scale); // shift back by the remaining scale

		return temp;
	}

	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		System.out.println(new BigDecimal(".0000E01").setScale(9, BigDecimal.ROUND_HALF_UP));
		
	}

	/*
	 * The document builder is created once and shared; parsing is synchronized on it.
	 */
	private static DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
	private static volatile DocumentBuilder db = null;
	
	static {
		DBF.setNamespaceAware(true);
		// external entities and DTDs are not resolved
		try {
			DBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
	}
	
	/**
	 * The builder is created lazily, at most once, under the class lock.
	 */
	private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (db == null) {
			synchronized (CommonFunctions.class) {
				if (db == null) {
					db = DBF.newDocumentBuilder();
				}
			}
		}
		return db;
	}

	public static boolean isAsciiPrintable(String str) {
		// Null is rejected, while an empty string passes.
		if (str == null) {
			return false;
		}
		int sz = str.length();
		for (int i = 0; i < sz; i++) {
			if (!isAsciiPrintable(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isAsciiPrintable(char ch) {
		// Printable ASCII 32..126 is accepted, plus 160 (no-break space) and line feed 10. Tab and
		// carriage return fail.
		return (ch >= 32 && ch < 127) || ch == 160 || ch == 10;
	}
	
	public static Document getDocumentFragment(String fragment)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = getDocumentBuilder();
		// A DocumentBuilder is not guaranteed thread-safe, so all parses through the shared
		// instance are serialized on it.
		synchronized (db) {
			Document doc = null;
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(fragment));
			doc = db.parse(is);
			return doc;
		}
	}
	
	public static boolean getBoolean(Object o) {
		// Boolean.valueOf yields true only for the text "true", ignoring case.
		return o == null ? false : Boolean.valueOf(o.toString());
	}
}
