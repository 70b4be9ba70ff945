package com.valrotra.jCComponents.pipit.sax.parser;

/**
 * Line and column of a parser event.
 */
public interface Position {

	int getLineNumber();

	int getColNumber();
}
