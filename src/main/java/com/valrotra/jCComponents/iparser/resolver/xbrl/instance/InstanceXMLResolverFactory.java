package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.pipit.resolver.Resolver;

import org.xml.sax.Attributes;

/**
 * Chooses the resolver for an element of an instance that is not an XLink element.
 */
public class InstanceXMLResolverFactory {

	private static final String XBRLI_NS = "http://www.xbrl.org/2003/instance";

	private InstanceXMLResolverFactory() {
	}

	/**
	 * The xbrl root, contexts and units by name; any element outside the instance namespace is a
	 * fact. Other elements of the instance namespace get none.
	 */
	public static Class<? extends Resolver> getInstance(String uri, String localName, String qName, Attributes atts) {
		if (XBRLI_NS.equals(uri)) {
			if ("xbrl".equals(localName)) {
				return InstanceResolver.class;
			} else if ("context".equals(localName)) {
				return ContextResolver1.class;
			} else if ("unit".equals(localName)) {
				return UnitResolver.class;
			}
			return null;
		}
		return FactResolver.class;
	}
}
