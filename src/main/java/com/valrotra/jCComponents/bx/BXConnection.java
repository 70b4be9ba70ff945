package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Connection;

import org.basex.core.Context;

/**
 * A connection to BaseX databases that all live in one BaseX context.
 */
public interface BXConnection extends Connection {

	/**
	 * The BaseX context the databases of this connection are created and queried in.
	 */
	Context getContext();

}
