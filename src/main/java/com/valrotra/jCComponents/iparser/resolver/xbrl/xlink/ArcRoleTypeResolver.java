/*
 * Builds the ArcroleType model on the outermost arcroleType start tag. It then fills in definition
 * and usedOn as those child elements end, through a list the model already holds by reference.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ArcroleTypeImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models link:arcroleType with its cycles allowed, definition and the elements it may be used
 * on.
 */
public class ArcRoleTypeResolver extends RoleTypeResolver {

	/**
	 * Hides RoleTypeResolver's field of the same name; this class's methods fill and hand over
	 * only this list.
	 */
	private final List<QName> usedOn = new ArrayList<QName>(1);

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Nested elements such as definition and usedOn get no model of their own; they are
		// handled in endToken.
		if (getParent(token) != null) {
			return;
		}
		ArcroleType arcroleType = new ArcroleTypeImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, arcroleType);
		arcroleType.setId(atts.getValue("id"));
		arcroleType.setArcroleURI(atts.getValue("arcroleURI"));
		arcroleType.setCyclesAllowed(atts.getValue("cyclesAllowed"));
		arcroleType.setUniqueCode(arcroleType.getLineNumber() + ":" + arcroleType.getColNumber());
		arcroleType.setUsedOn(usedOn);
		token.set(arcroleType);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		if ("definition".equals(localName)) {
			((ArcroleType) getBase().get()).setDefinition(getValue().trim());
		} else if ("usedOn".equals(localName)) {
			usedOn.add(usedOn(getValue()));
		}
	}
}
