package com.valrotra.jCComponents.datastructure;

import java.net.URI;
import java.util.Objects;

/**
 * {@link Source} of a document. Two sources are equal when they resolve to the same document.
 */
public class Src implements Source {

	private final URI publicId;
	private final URI systemId;
	private final URI baseSystemId;
	private final URI resolvedSystemId;

	/**
	 * @param publicId     the public id, may be null
	 * @param systemId     the system id as written
	 * @param baseSystemId the base to resolve it against, may be null
	 */
	public Src(URI publicId, URI systemId, URI baseSystemId) {
		this.publicId = publicId;
		this.systemId = systemId;
		this.baseSystemId = baseSystemId;
		this.resolvedSystemId = baseSystemId == null || systemId == null ? systemId
				: baseSystemId.resolve(systemId);
	}

	@Override
	public URI getPublicId() {
		return publicId;
	}

	@Override
	public URI getSystemId() {
		return systemId;
	}

	@Override
	public URI getBaseSystemId() {
		return baseSystemId;
	}

	@Override
	public URI getResolvedSystemId() {
		return resolvedSystemId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Source && Objects.equals(resolvedSystemId, ((Source) obj).getResolvedSystemId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(resolvedSystemId);
	}

	@Override
	public String toString() {
		return String.valueOf(resolvedSystemId);
	}
}
