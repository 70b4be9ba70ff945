package com.valrotra.jCComponents.pipit.resolver;

import org.xml.sax.Attributes;

/**
 * Chooses and hands out the resolver of each fragment.
 */
public interface ResolverFactory {

	/**
	 * The resolver class for a fragment starting with this element, or null to skip it.
	 */
	Class<? extends Resolver> resolve(String uri, String localName, String qName, Attributes atts);

	/**
	 * A resolver of the class, or null when the class is null or not registered.
	 */
	Resolver getResolver(Class<? extends Resolver> clazz);

	/**
	 * Gives back a resolver whose fragment has ended.
	 */
	void dissolveResolver(Resolver resolver);
}
