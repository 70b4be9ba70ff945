/*
 * Builds the RoleType model from the outermost roleType start tag and completes it as child
 * elements end. Definition text is set on the model, and each usedOn name is appended to a list
 * the model already holds. ArcRoleTypeResolver inherits usedOn to turn usedOn text into names.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.RoleTypeImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models link:roleType with its definition and the elements it may be used on.
 */
public class RoleTypeResolver extends XBRLResolver {

	/**
	 * Handed to the model in startToken by reference, so names added in endToken appear there.
	 */
	private final List<QName> usedOn = new ArrayList<QName>(1);

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Only the roleType element gets a model; nested definition and usedOn elements are read
		// in endToken.
		if (getParent(token) != null) {
			return;
		}
		RoleType roleType = new RoleTypeImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, roleType);
		roleType.setId(atts.getValue("id"));
		roleType.setRoleURI(atts.getValue("roleURI"));
		roleType.setUniqueCode(roleType.getLineNumber() + ":" + roleType.getColNumber());
		roleType.setUsedOn(usedOn);
		token.set(roleType);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// Definition text is trimmed, so surrounding whitespace and newlines are dropped.
		if ("definition".equals(localName)) {
			((RoleType) getBase().get()).setDefinition(getValue().trim());
		} else if ("usedOn".equals(localName)) {
			usedOn.add(usedOn(getValue()));
		}
	}

	/**
	 * The element named by the text of a usedOn element.
	 */
	QName usedOn(String value) {
		javax.xml.namespace.QName q = helper.getQName(value);
		// The prefix is passed on as javax QName reports it, so an unprefixed name carries ""
		// here, unlike ArcsFactory.qname, which gives null. "link:presentationLink" keeps prefix
		// "link".
		return new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix());
	}
}
