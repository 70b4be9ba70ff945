/*
 * Resolves against the base set by setBaseDocument, so that call must come first for relative
 * references; without a base the reference is used as given. The returned Src has the absolute
 * location as its public id, the repository URI as its system id and no base, so two results are
 * equal when they map to the same repository URI.
 */
package com.valrotra.jCComponents.entity.resolver;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.dm.catlog.ReWriteUri;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;

import java.io.IOException;
import java.net.URI;

/**
 * Resolves a reference against the base document, rewrites the result with the catalog (the
 * longest matching start string wins) and reads it from the repository, which keeps the copies
 * of remote documents.
 */
public class EntityResolverImpl implements EntityResolver {

	private final Repository repository;
	private final Catalog catalog;
	private Source baseDocument = null;

	public EntityResolverImpl(Repository repository, Catalog catalog) {
		this.repository = repository;
		// A null catalog becomes the empty one, so rewrite needs no null check.
		this.catalog = catalog == null ? Catalog.EMPTY_CATALOG : catalog;
	}

	@Override
	public void setBaseDocument(Source baseDocument) {
		this.baseDocument = baseDocument;
	}

	@Override
	public Source resolveURI(URI reference) throws IOException {
		URI location = baseDocument == null || baseDocument.getResolvedSystemId() == null ? reference
				: baseDocument.getResolvedSystemId().resolve(reference);
		URI rewritten = URI.create(rewrite(location.toString()));
		return new Src(location, repository.getLocalURI(rewritten), null);
	}

	private String rewrite(String location) {
		ReWriteUri best = null;
		for (ReWriteUri reWriteUri : catalog.getReWriteUris()) {
			// Strict > keeps the first of equal-length matches. For example, for "a/b/c.xsd" with
			// start strings "a/" and "a/b/", "a/b/" wins, giving its rewrite prefix plus "c.xsd".
			if (location.startsWith(reWriteUri.getUriStartString())
					&& (best == null || reWriteUri.getUriStartString().length() > best.getUriStartString().length())) {
				best = reWriteUri;
			}
		}
		return best == null ? location : best.getRewritePrefix() + location.substring(best.getUriStartString().length());
	}
}
