/*
 * Declares one operation, taking no arguments, that returns an XBRLEntityStore.
 */
package com.valrotra.oim.jsonToXml.dimHandler;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

public interface DimensionResolver {

	XBRLEntityStore processAsXbrldmDimensions();
}
