package com.valrotra.jCComponents.pipit.resolver;

/**
 * Hands out resolvers through the registry handler; subclasses choose the class per element.
 */
public abstract class AbstractResolverFactory implements ResolverFactory {

	private final ResolverRegistryHandler resolverRegistryHandler;

	public AbstractResolverFactory(ResolverRegistryHandler resolverRegistryHandler) {
		this.resolverRegistryHandler = resolverRegistryHandler;
	}

	@Override
	public Resolver getResolver(Class<? extends Resolver> clazz) {
		return resolverRegistryHandler.getResolver(clazz);
	}

	@Override
	public void dissolveResolver(Resolver resolver) {
		resolverRegistryHandler.dissolveResolver(resolver);
	}
}
