package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldmImpl.schema.ImportImpl;

import java.net.URISyntaxException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models xs:import. The schema location is kept as written; the imported schema is read as part
 * of the DTS.
 */
public class ImportResolver extends XBRLResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		Import schemaImport = new ImportImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, schemaImport);
		schemaImport.setNamespace(atts.getValue("namespace"));
		schemaImport.setSchemaLocation(atts.getValue("schemaLocation"));
		discover(atts.getValue("schemaLocation"));
		token.set(schemaImport);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// everything is known from the start tag
	}

	/**
	 * Asks for the referenced schema to be read; a location that cannot be resolved stops the
	 * parse.
	 */
	void discover(String schemaLocation) throws SAXException {
		if (schemaLocation == null || schemaLocation.trim().length() == 0) {
			return;
		}
		try {
			helper.hoardURI(helper.resolveURI(schemaLocation));
		} catch (XMLException | URISyntaxException e) {
			throw new SAXException(schemaLocation + " cannot be resolved.", e);
		}
	}
}
