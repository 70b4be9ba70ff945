/*
 * Builds the Instance model for the root element in startToken. When the root element closes,
 * endToken completes it by converting each namespace the helper reports into the model's own
 * Namespace type.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldmImpl.instance.InstanceImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Creates the Instance model for the xbrli:xbrl root, with its schema location hints and language;
 * the namespaces of the document are attached when the root ends.
 */
public class InstanceResolver extends XBRLResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		Instance instance = new InstanceImpl("MEMORY");
		// Must run before setUniqueCode, which reads the line and column this call records.
		super.initializeXBRLToken(uri, localName, qName, atts, instance);
		instance.setId(atts.getValue("id"));
		instance.setSchemaLocation(atts.getValue("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"));
		instance.setXmllang(atts.getValue("http://www.w3.org/XML/1998/namespace", "lang"));
		instance.setUniqueCode(instance.getLineNumber() + ":" + instance.getColNumber());
		token.set(instance);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		List<com.valrotra.jCComponents.xml.Namespace> namespaces = new ArrayList<com.valrotra.jCComponents.xml.Namespace>();
		for (Namespace ns : helper.getAllNamespace()) {
			// Prefix and URI are copied as they are; the sax and xml Namespace types share a
			// simple name, so the full name is written out.
			namespaces.add(new com.valrotra.jCComponents.xml.Namespace(ns.getPrefix(), ns.getUri()));
		}
		((Instance) unwrap(token)).setNamespace(namespaces);
	}
}
