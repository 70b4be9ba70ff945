package com.valrotra.jCComponents.datastructure;

import java.net.URI;

/**
 * Where a document comes from: the system id as written, the base it was written against, and the
 * system id resolved against that base.
 */
public interface Source {

	/**
	 * @return the public id, may be null
	 */
	URI getPublicId();

	/**
	 * @return the system id as it was written (possibly relative)
	 */
	URI getSystemId();

	/**
	 * @return the base the system id is resolved against, may be null
	 */
	URI getBaseSystemId();

	/**
	 * @return the system id resolved against the base; the system id itself when there is no base
	 */
	URI getResolvedSystemId();
}
