/*
 * A resolver for schema simple types whose start and end handlers both do nothing, so matching
 * tags put nothing on the token.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SimpleTypeResolver extends XBRLResolver {

	@Override
	public void startToken(Token token, String uri, String localName,
			String qName, Attributes atts) throws SAXException {
	}

	@Override
	public void endToken(Token token, String uri, String localName,
			String qName) throws SAXException {
	}
	
}
