package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Keeps a schema component that is neither an element declaration nor a reference (simple types,
 * attributes, groups, ...) as a plain entity with its position, name and id, so it can be found
 * by id. Whatever it contains is part of it and yields nothing of its own.
 */
public class XSDElementResolver extends XBRLResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// only the component itself, not what it contains
		if (getParent(token) != null) {
			return;
		}
		XBRLEntity entity = new XBRLEntityImpl("MEMORY") {
		};
		super.initializeXBRLToken(uri, localName, qName, atts, entity);
		entity.setId(atts.getValue("id"));
		token.set(entity);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// everything is known from the start tag
	}
}
