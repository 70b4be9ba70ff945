/*
 * Chooses the resolver class for each SAX start-element event from the element's namespace URI and
 * its xlink:type attribute. The registry handler goes to the base class, and resolve hands the
 * element to one of three delegate factories: XML Schema, linking, or instance.
 */
package com.valrotra.jCComponents.iparser.resolver;

import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.InstanceXMLResolverFactory;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.SchemaXMLResolverFactory;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.XLinkResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.AbstractResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;

import org.xml.sax.Attributes;

public class ResolverFactoryImpl extends AbstractResolverFactory {

	public ResolverFactoryImpl(ResolverRegistryHandler resolverRegistryHandler) {
		super(resolverRegistryHandler);
	}

	/**
	 * The uri must be non-null because equals is called on it. The schema check runs first, so a
	 * schema element that carries xlink attributes still goes to the schema factory.
	 */
	@Override
	public Class<? extends Resolver> resolve(String uri, String localName,String qName, Attributes atts) {
		Class< ? extends Resolver> resolver = null;
		if (uri.equals("http://www.w3.org/2001/XMLSchema")) {
			resolver = SchemaXMLResolverFactory.getInstance(uri, localName, qName, atts);
		} else if (uri.equals("http://www.xbrl.org/2003/linkbase") ||
				uri.equals("http://xbrl.org/2008/generic") ||
				"extended".equals(atts.getValue("http://www.w3.org/1999/xlink", "type")) || 
				"arc".equals(atts.getValue("http://www.w3.org/1999/xlink", "type")) || 
				"locator".equals(atts.getValue("http://www.w3.org/1999/xlink", "type"))) 
		{
			resolver = XLinkResolverFactory.getInstance(uri, localName,qName, atts);
		} 
		else {
			// All remaining elements, such as plain instance facts, fall through to the instance
			// factory.
			resolver = InstanceXMLResolverFactory.getInstance(uri, localName, qName, atts);
		}
		return resolver;
	}

}
