package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * A link:linkbaseRef, the simple link from a schema or an instance to a linkbase.
 */
public interface LinkbaseRef extends XBRLEntity {

	String getHref();

	void setHref(String href);

	String getRole();

	void setRole(String role);

	String getArcrole();

	void setArcrole(String arcrole);

	String getTitle();

	void setTitle(String title);

	String getType();

	void setType(String type);
}
