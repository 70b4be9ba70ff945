package com.valrotra.jCComponents.pipit.resolver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Knows which resolver classes may be used and makes a new resolver per fragment, since
 * resolvers keep state while a fragment is read. A class that is not registered yields no
 * resolver, so its fragments are skipped.
 */
public class ResolverRegistryHandler {

	private static final Logger LOGGER = Logger.getLogger(ResolverRegistryHandler.class);

	private final Set<Class<? extends Resolver>> registered;

	public ResolverRegistryHandler(Set<Class<? extends Resolver>> resolvers) {
		this.registered = Collections.unmodifiableSet(new HashSet<Class<? extends Resolver>>(resolvers));
	}

	/**
	 * A new resolver of a registered class made through its no-argument constructor, or null.
	 */
	public Resolver getResolver(Class<? extends Resolver> clazz) {
		if (clazz == null || !registered.contains(clazz)) {
			return null;
		}
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			LOGGER.error(e, e);
			throw new IllegalStateException("Cannot create resolver " + clazz.getName(), e);
		}
	}

	/**
	 * The resolver is done with its fragment; it drops the helper of the document.
	 */
	public void dissolveResolver(Resolver resolver) {
		resolver.setHelper(null);
	}
}
