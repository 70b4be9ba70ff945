package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ArcRoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.RoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.SimpleResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.XLinkResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.schema.AppInfoImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Models xs:appinfo with the names of its child elements. Role types, arcrole types and linkbase
 * references among the children are handed to their own resolvers, whose models reach the
 * document as the child ends; other children (e.g. an embedded linkbase) are only named.
 */
public class AppInfoResolver extends XBRLResolver {

	private final List<QName> elements = new ArrayList<QName>(2);

	/**
	 * Elements of the fragment open in this resolver itself; 1 while inside appinfo only.
	 */
	private int depth = 0;

	private Resolver child = null;

	/**
	 * Whether the last event went to the child resolver, and what it yielded.
	 */
	private boolean delegated = false;
	private Token childToken = null;

	@Override
	public void start(String uri, String localName, String qName, Attributes atts) throws SAXException {
		delegated = child != null;
		childToken = null;
		if (child == null && depth == 1) {
			elements.add(new QNameImpl(uri, localName, prefix(qName)));
			Class<? extends Resolver> clazz = XLinkResolverFactory.getInstance(uri, localName, qName, atts);
			if (clazz == RoleTypeResolver.class) {
				child = new RoleTypeResolver();
			} else if (clazz == ArcRoleTypeResolver.class) {
				child = new ArcRoleTypeResolver();
			} else if (clazz == SimpleResolver.class) {
				child = new SimpleResolver();
			}
			if (child != null) {
				child.setHelper(helper);
				delegated = true;
			}
		}
		if (delegated) {
			child.start(uri, localName, qName, atts);
			return;
		}
		depth++;
		super.start(uri, localName, qName, atts);
	}

	@Override
	public void end(String uri, String localName, String qName) throws SAXException {
		delegated = child != null;
		childToken = null;
		if (delegated) {
			child.end(uri, localName, qName);
			if (child.isFragmentEnded()) {
				childToken = child.getBase();
				child = null;
			} else {
				childToken = child.getImmediateToken();
			}
			return;
		}
		depth--;
		super.end(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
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
		if (getParent(token) != null) {
			return;
		}
		AppInfo appInfo = new AppInfoImpl("MEMORY");
		super.initializeXBRLToken(uri, localName, qName, atts, appInfo);
		appInfo.setElements(elements);
		token.set(appInfo);
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// the child names are collected as the children start
	}

	private static String prefix(String qName) {
		int idx = qName.indexOf(':');
		return idx > 0 ? qName.substring(0, idx) : null;
	}
}
