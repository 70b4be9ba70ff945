package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldmImpl.schema.IncludeImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models xs:include. The included schema shares the target namespace of the including one, which
 * is kept as the include's namespace; it is read as part of the DTS.
 */
public class IncludeResolver extends ImportResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		Include include = new IncludeImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, include);
		Object targetNamespace = helper.getDocumentProperty("targetNamespace");
		include.setNamespace(targetNamespace == null ? null : targetNamespace.toString());
		include.setSchemaLocation(atts.getValue("schemaLocation"));
		discover(atts.getValue("schemaLocation"));
		token.set(include);
	}
}
