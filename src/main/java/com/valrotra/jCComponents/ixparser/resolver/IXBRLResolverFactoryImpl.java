package com.valrotra.jCComponents.ixparser.resolver;

import com.valrotra.jCComponents.pipit.resolver.AbstractResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;

import org.xml.sax.Attributes;

/**
 * Chooses the resolvers of an inline XBRL document: the html root, the ix:header, and the ix
 * elements met in the body. Other markup yields nothing.
 */
public class IXBRLResolverFactoryImpl extends AbstractResolverFactory {

	public IXBRLResolverFactoryImpl(ResolverRegistryHandler resolverRegistryHandler) {
		super(resolverRegistryHandler);
	}

	@Override
	public Class<? extends Resolver> resolve(String uri, String localName, String qName, Attributes atts) {
		if (FactTagResolver.isInline(uri)) {
			return "header".equals(localName) ? HeaderTagResolver.class : FactTagResolver.class;
		}
		if ("html".equals(localName)) {
			return IXBRLDocumentResolver.class;
		}
		return null;
	}
}
