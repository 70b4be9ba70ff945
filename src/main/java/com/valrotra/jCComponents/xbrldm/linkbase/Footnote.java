package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A link:footnote resource; its text content is the footnote's (X)HTML.
 */
public interface Footnote extends Resource {

	/**
	 * The xlink:type, "resource".
	 */
	String getType();
}
