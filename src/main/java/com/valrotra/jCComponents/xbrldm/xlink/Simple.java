package com.valrotra.jCComponents.xbrldm.xlink;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * A simple link: one element that points by its href at another, e.g. a roleRef or arcroleRef.
 */
public interface Simple extends XBRLEntity {

	public String getHref();
	public void setHref(String href);

	public String getRole();
	public void setRole(String role);

	public String getArcRole();
	public void setArcRole(String arcRole);

	public String getTitle();
	public void setTitle(String title);

	public String getType();
	public void setType(String type);
}
