package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.resolver.Resolver;

import org.xml.sax.Attributes;

/**
 * Chooses the resolver for an element of the linkbase or generic link namespaces or an XLink
 * element of any namespace.
 */
public class XLinkResolverFactory {

	private static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	private XLinkResolverFactory() {
	}

	/**
	 * Linkbase roots, role and arcrole types by name; simple links; extended links, those of the
	 * 2003 linkbase namespace apart from the generic ones. Anything else gets none.
	 */
	public static Class<? extends Resolver> getInstance(String uri, String localName, String qName, Attributes atts) {
		if (LINK_NS.equals(uri)) {
			if ("linkbase".equals(localName)) {
				return LinkbaseResolver.class;
			} else if ("roleType".equals(localName)) {
				return RoleTypeResolver.class;
			} else if ("arcroleType".equals(localName)) {
				return ArcRoleTypeResolver.class;
			}
		}
		String type = atts.getValue(XLINK_NS, "type");
		if ("simple".equals(type)) {
			return SimpleResolver.class;
		} else if ("extended".equals(type)) {
			return LINK_NS.equals(uri) ? ExtendedLinkResolver.class : GenericLinkResolver.class;
		}
		return null;
	}
}
