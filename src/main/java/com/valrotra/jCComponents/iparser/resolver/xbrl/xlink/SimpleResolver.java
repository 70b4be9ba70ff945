/*
 * Builds a model for the four simple-link kinds from their start tag alone. It reads the XLink
 * attributes by namespace URI, so any prefix bound to the XLink namespace works. The href is
 * resolved and handed to the helper's hoardURI before the kind is checked, then stored in resolved
 * form. Elements of other kinds, and nested elements, leave the token unset.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ArcroleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.RoleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;

import java.net.URISyntaxException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models the simple links schemaRef, linkbaseRef, roleRef and arcroleRef. The href is kept
 * resolved, and the document it points to is read as part of the DTS. Other simple links yield
 * nothing.
 */
public class SimpleResolver extends XBRLResolver {

	/**
	 * Namespace URI of the XLink attributes; lookups pair it with the local name rather than using
	 * a prefixed name.
	 */
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if (getParent(token) != null) {
			return;
		}
		// Runs before the local name is checked, so even a simple link that gets no model has its
		// href resolved and hoarded, and a bad href throws.
		String href = resolve(atts.getValue(XLINK_NS, "href"));
		String role = atts.getValue(XLINK_NS, "role");
		String arcrole = atts.getValue(XLINK_NS, "arcrole");
		String title = atts.getValue(XLINK_NS, "title");
		String type = atts.getValue(XLINK_NS, "type");
		XBRLEntity entity = null;
		if ("schemaRef".equals(localName)) {
			SchemaRef schemaRef = new SchemaRefImpl("MEMORY");
			schemaRef.setHref(href);
			schemaRef.setTitle(title);
			schemaRef.setType(type);
			entity = schemaRef;
		} else if ("linkbaseRef".equals(localName)) {
			LinkbaseRef linkbaseRef = new LinkbaseRefImpl("MEMORY");
			linkbaseRef.setHref(href);
			linkbaseRef.setRole(role);
			linkbaseRef.setArcrole(arcrole);
			linkbaseRef.setTitle(title);
			linkbaseRef.setType(type);
			entity = linkbaseRef;
		} else if ("roleRef".equals(localName)) {
			RoleRef roleRef = new RoleRefImpl("MEMORY");
			// roleURI and arcroleURI are unprefixed attributes, read without a namespace.
			roleRef.setRoleURI(atts.getValue("roleURI"));
			roleRef.setHref(href);
			roleRef.setRole(role);
			roleRef.setArcRole(arcrole);
			roleRef.setTitle(title);
			roleRef.setType(type);
			entity = roleRef;
		} else if ("arcroleRef".equals(localName)) {
			ArcroleRef arcroleRef = new ArcroleRefImpl("MEMORY");
			arcroleRef.setArcroleURI(atts.getValue("arcroleURI"));
			arcroleRef.setHref(href);
			arcroleRef.setRole(role);
			arcroleRef.setArcRole(arcrole);
			arcroleRef.setTitle(title);
			arcroleRef.setType(type);
			entity = arcroleRef;
		}
		// entity stays null for any other local name, and the token is then left unset.
		if (entity != null) {
			super.initializeXBRLToken(uri, localName, qName, atts, entity);
			entity.setId(atts.getValue("id"));
			entity.setUniqueCode(entity.getLineNumber() + ":" + entity.getColNumber());
			token.set(entity);
		}
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// everything is known from the start tag
	}

	/**
	 * The absolute form of the href, which is also asked to be read; a blank href stays as it is.
	 */
	private String resolve(String href) throws SAXException {
		// A null or whitespace-only href is returned unchanged, and nothing is handed to the
		// helper.
		if (href == null || href.trim().length() == 0) {
			return href;
		}
		try {
			java.net.URI resolved = helper.resolveURI(href);
			// The helper receives the resolved URI, the same form that is stored on the model.
			helper.hoardURI(resolved);
			return resolved.toString();
		} catch (XMLException | URISyntaxException e) {
			throw new SAXException(href + " cannot be resolved.", e);
		}
	}
}
