package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.jCComponents.woods.ErrorTrace;

/**
 * A SAX error handler that reports into an error trace.
 */
public interface ErrorHandler extends org.xml.sax.ErrorHandler {

	void setErrorTrace(ErrorTrace errorTrace);

	ErrorTrace getErrorTrace();
}
