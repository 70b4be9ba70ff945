/*
 * Base for XBRL SAX resolvers, giving them one shared step that stamps a newly built XBRL entity
 * with the position of its start tag in the source, its element name and namespace, and its
 * xml:base value.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.resolver.AbstractResolver;
import com.valrotra.jCComponents.pipit.sax.parser.Position;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class XBRLResolver extends AbstractResolver {

	public XBRLResolver() {
	}

	public XBRLResolver(Helper helper) {
		super(helper);
	}

	/**
	 * Line and column come from helper.getPosition() at the moment of the call. xmlBase is looked
	 * up by namespace and local name, so under SAX it is null when the element has no xml:base
	 * attribute.
	 */
	public void initializeXBRLToken(String uri, String localName,
			String qName, Attributes attr, XBRLEntity token)
			throws SAXException {
		Position position = helper.getPosition();
		token.setLineNumber(position.getLineNumber());
		token.setColNumber(position.getColNumber());
		token.setLocalName(localName);
		token.setLocalNamespace(uri);
		String xmlBase = attr.getValue("http://www.w3.org/XML/1998/namespace", "base");
		token.setXmlBase(xmlBase);
	}

}
