/*
 * Holds three constructor strings, two fixed column-header sequences (one for fact rows, one for
 * formula error rows) and constants naming the output folders for the HTML, CSS, JavaScript and
 * image files.
 */
package com.valrotra.bushchat.transformer.utility;

import java.util.Arrays;
import java.util.List;

public class HtmlConfigReader {
	private final String baseName;
	private final String seperator;
	private final String reportVA;
	
	private static final String[] seq = {
		"Variable",
		"Concept",
		"Fact Value",
		"Context",
		"Unit",
		"Decimal",
		"Precision"
	};
	
	private static final String[] fseq = {
		"Error Type",
		"Error Code",
		"Line No",
		"Col No",
		"File Path",
		"Message"
	};

	public static final String HTML_PATH_OUT = "html/html";
	public static final String CSS_PATH_OUT = "html/css";
	public static final String JS_PATH_OUT = "html/js";
	public static final String IMAGE_PATH_OUT = "html/image";
	public static final String HTML_PATH = "html";
	
	public HtmlConfigReader(String baseName, String seperator, String reportVA) {
		this.baseName = baseName;
		this.seperator = seperator;
		this.reportVA = reportVA;
	}
	
	/**
	 * Arrays.asList gives a fixed-size list, so callers calling add or remove on it get
	 * UnsupportedOperationException.
	 */
	public List<String> getFormulaErrHeaderSequence() {
		return Arrays.asList(fseq);
	}
	
	public List<String> getVAHeaderSequence() {
		return Arrays.asList(seq);
	}
	public String getRowSeperator() {
		return this.seperator;
	}
	public String getOutputOption() {
		return this.reportVA;
	}
}
