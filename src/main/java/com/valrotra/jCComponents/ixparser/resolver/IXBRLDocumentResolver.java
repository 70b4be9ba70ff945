package com.valrotra.jCComponents.ixparser.resolver;

import com.valrotra.jCComponents.pipit.resolver.VoidResolver;

/**
 * Resolver of the html root of an inline XBRL document. The root carries no model of its own;
 * the ix elements inside it get their own resolvers.
 */
public class IXBRLDocumentResolver extends VoidResolver {
}
