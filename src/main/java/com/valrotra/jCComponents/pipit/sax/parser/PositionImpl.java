package com.valrotra.jCComponents.pipit.sax.parser;

import org.xml.sax.Locator;

/**
 * Copies the locator's line and column when built, since the locator itself moves on with the
 * parse. Without a locator both are -1.
 */
public class PositionImpl implements Position {

	private final int lineNumber;
	private final int colNumber;

	public PositionImpl(Locator locator) {
		this.lineNumber = locator == null ? -1 : locator.getLineNumber();
		this.colNumber = locator == null ? -1 : locator.getColumnNumber();
	}

	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public int getColNumber() {
		return colNumber;
	}
}
