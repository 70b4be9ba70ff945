/*
 * Routes the SAX events of an ix:header subtree. Elements in the XBRL instance namespace named
 * context or unit go to a child instance resolver until it reports its fragment ended; all other
 * events go to the inherited fact handling. The fields child, delegated and childToken are shared
 * by start, end and getImmediateToken, so that after end the token the child produced is reported
 * in place of the inherited one. startToken builds the header entities for inline elements. The
 * inherited hidden flag stays true from the start to the end of ix:hidden.
 */
package com.valrotra.jCComponents.ixparser.resolver;

import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver1;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.UnitResolver;
import com.valrotra.jCComponents.ixbrldm.impl.HeaderImpl;
import com.valrotra.jCComponents.ixbrldm.impl.ReferencesImpl;
import com.valrotra.jCComponents.ixbrldm.impl.RelationshipImpl;
import com.valrotra.jCComponents.ixbrldm.impl.ResourcesImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds the model of ix:header: the header, its references and resources, the relationships,
 * and the facts of ix:hidden, which are marked hidden. The contexts and units among the resources
 * are read by the instance resolvers, as in an XBRL instance.
 */
public class HeaderTagResolver extends FactTagResolver {

	private static final String XBRLI = "http://www.xbrl.org/2003/instance";

	private Resolver child = null;
	private boolean delegated = false;
	private Token childToken = null;

	@Override
	public void start(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// A child already running takes every nested element, so the inner elements of a context
		// or unit never reach the fact handling.
		delegated = child != null;
		childToken = null;
		// A child is created only when none is running; other elements of the instance namespace
		// fall through to the fact handling.
		if (child == null && XBRLI.equals(uri)) {
			if ("context".equals(localName)) {
				child = new ContextResolver1();
			} else if ("unit".equals(localName)) {
				child = new UnitResolver();
			}
			if (child != null) {
				// The child works through this resolver's helper.
				child.setHelper(helper);
				delegated = true;
			}
		}
		if (delegated) {
			child.start(uri, localName, qName, atts);
		} else {
			super.start(uri, localName, qName, atts);
		}
	}

	@Override
	public void end(String uri, String localName, String qName) throws SAXException {
		// This is recomputed here because start may have changed the flag for a different element.
		delegated = child != null;
		childToken = null;
		if (delegated) {
			child.end(uri, localName, qName);
			// When the fragment has ended, the child's base token, standing for the whole context
			// or unit, is reported. The child is then dropped so the next element is routed
			// afresh. Otherwise the child's own immediate token is reported.
			if (child.isFragmentEnded()) {
				childToken = child.getBase();
				child = null;
			} else {
				childToken = child.getImmediateToken();
			}
		} else {
			super.end(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// This tests the child itself, not delegated, so text inside a context or unit always
		// reaches the child.
		if (child != null) {
			child.characters(ch, start, length);
		} else {
			super.characters(ch, start, length);
		}
	}

	@Override
	public Token getImmediateToken() {
		return delegated ? childToken : super.getImmediateToken();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Elements outside the inline namespace get no entity and no token.
		if (!isInline(uri)) {
			return;
		}
		XBRLEntity entity = null;
		if ("header".equals(localName)) {
			entity = new HeaderImpl("MEMORY");
		} else if ("hidden".equals(localName)) {
			// For hidden, entity stays null, so no token is set for this element.
			hidden = true;
		} else if ("references".equals(localName)) {
			ReferencesImpl references = new ReferencesImpl("MEMORY");
			references.setIdAttrbute(atts.getValue("id"));
			references.setTarget(atts.getValue("target"));
			entity = references;
		} else if ("resources".equals(localName)) {
			entity = new ResourcesImpl("MEMORY");
		} else if ("relationship".equals(localName)) {
			RelationshipImpl relationship = new RelationshipImpl("MEMORY");
			relationship.setFromRefs(refs(atts.getValue("fromRefs")));
			relationship.setToRefs(refs(atts.getValue("toRefs")));
			relationship.setInlineXbrlTarget(atts.getValue("target"));
			entity = relationship;
		} else {
			super.startToken(token, uri, localName, qName, atts);
			return;
		}
		if (entity != null) {
			entity.setLineNumber(helper.getPosition().getLineNumber());
			entity.setColNumber(helper.getPosition().getColNumber());
			entity.setLocalName(localName);
			entity.setLocalNamespace(uri);
			entity.setUniqueCode(entity.getLineNumber() + ":" + entity.getColNumber());
			token.set(entity);
			token.setImmediate(true);
		}
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// The flag is cleared before the inherited end handling runs.
		if (isInline(uri) && "hidden".equals(localName)) {
			hidden = false;
		}
		super.endToken(token, uri, localName, qName);
	}
}
