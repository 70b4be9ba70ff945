package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.jCComponents.pipit.sax.repository.Repository;

import java.io.IOException;
import java.net.URI;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Reads every document from its copy in the repository. Also serves the parser's own entity
 * lookups, such as imported schemas, so those are read from the repository too.
 */
public class EntityResolverImpl implements EntityResolver {

	private final Repository repository;

	public EntityResolverImpl(Repository repository) {
		this.repository = repository;
	}

	@Override
	public XMLInputSource resolveURI(URI location) throws IOException {
		URI local = repository.getLocalURI(location);
		return new XMLInputSource(null, local.toString(), null);
	}

	@Override
	public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier) throws XNIException, IOException {
		String systemId = resourceIdentifier.getExpandedSystemId();
		if (systemId == null) {
			systemId = resourceIdentifier.getLiteralSystemId();
		}
		// Without a location the parser falls back to what it finds on its own, e.g. a grammar
		// of the pool chosen by namespace.
		if (systemId == null) {
			return null;
		}
		XMLInputSource source = resolveURI(URI.create(systemId));
		source.setPublicId(resourceIdentifier.getPublicId());
		return source;
	}
}
