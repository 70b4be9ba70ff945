package com.valrotra.jCComponents.xp;

/**
 * Where an entity read from an inline XBRL document set (ixds) came from: the inline file and the
 * XPath of its element in that file.
 */
public class IXBRLBookKeeping {

	private final String inlineXbrlFile;

	private final String inlineXbrlXPath;

	public IXBRLBookKeeping(String inlineXbrlFile, String inlineXbrlXPath) {
		this.inlineXbrlFile = inlineXbrlFile;
		this.inlineXbrlXPath = inlineXbrlXPath;
	}

	public String getInlineXbrlFile() {
		return inlineXbrlFile;
	}

	public String getInlineXbrlXPath() {
		return inlineXbrlXPath;
	}
}
