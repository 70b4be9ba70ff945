package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A node of a breakdown tree.
 */
public interface DefinitionNode extends Resource {

	/**
	 * The tagSelector attribute, or null when absent (the parent's then applies).
	 */
	String getTagSelector();

	void setTagSelector(String tagSelector);
}
