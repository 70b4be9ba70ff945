package com.valrotra.jCComponents.pipit.resolver;

import com.valrotra.jCComponents.pipit.sax.Token;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes a fragment that must yield no model, so none of its elements reach another resolver
 * (e.g. local element declarations inside a complex type).
 */
public class VoidResolver extends AbstractResolver {

	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// the fragment yields nothing
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// the fragment yields nothing
	}
}
