/*
 * Builds the Schema model when the xs:schema start tag arrives and publishes its target namespace
 * as a document property for later handlers. When the end tag arrives, it attaches the namespaces
 * the helper then holds to the same model, reached through unwrap(token). endToken therefore
 * depends on startToken having already set the model on the token.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.SchemaImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Creates the Schema model for the xs:schema root. Its target namespace becomes the document
 * property "targetNamespace" ("" without one), which the element declarations read; its other
 * attributes (elementFormDefault, ...) are kept as other attributes, and the namespaces of the
 * document are attached when the schema ends.
 */
public class SchemaResolver extends XBRLResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		Schema schema = new SchemaImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, schema);
		String targetNamespace = atts.getValue("targetNamespace");
		schema.setTargetNamespace(targetNamespace);
		schema.setId(atts.getValue("id"));
		// The model keeps null when the attribute is absent, but the property gets "" so that
		// readers of it always see a string.
		helper.setDocumentProperty("targetNamespace", targetNamespace == null ? "" : targetNamespace);

		List<OtherAttribute> otherAttributes = new ArrayList<OtherAttribute>(atts.getLength());
		for (int i = 0; i < atts.getLength(); i++) {
			// Matched by local name only, so an attribute in any namespace whose local name is
			// targetNamespace or id is also left out.
			if ("targetNamespace".equals(atts.getLocalName(i)) || "id".equals(atts.getLocalName(i))) {
				continue;
			}
			OtherAttribute attribute = new OtherAttributeImpl("MEMORY");
			attribute.setLocalPart(atts.getLocalName(i));
			attribute.setNamespaceURI(atts.getURI(i));
			attribute.setType(atts.getType(i));
			attribute.setValue(atts.getValue(i));
			// The prefix comes from the raw qualified name: "xml:lang" gives "xml". An unprefixed
			// name (idx -1) or one starting with a colon (idx 0) leaves the prefix unset.
			int idx = atts.getQName(i).indexOf(':');
			if (idx > 0) {
				attribute.setPrefix(atts.getQName(i).substring(0, idx));
			}
			otherAttributes.add(attribute);
		}
		schema.setOtherAttributeList(otherAttributes);
		token.set(schema);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// Each helper Namespace is copied into the model's own Namespace type, keeping prefix and
		// URI; every call replaces the list set before.
		List<com.valrotra.jCComponents.xml.Namespace> namespaces = new ArrayList<com.valrotra.jCComponents.xml.Namespace>();
		for (Namespace ns : helper.getAllNamespace()) {
			namespaces.add(new com.valrotra.jCComponents.xml.Namespace(ns.getPrefix(), ns.getUri()));
		}
		((Schema) unwrap(token)).setNamespace(namespaces);
	}
}
