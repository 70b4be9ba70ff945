package com.valrotra.jCComponents.xbrldm.xlink;

/**
 * A locator of an extended link: an arc end that points by its href at an element elsewhere,
 * mostly a concept in a schema.
 */
public interface Locator extends Vertice {

	public String getHref();
	public void setHref(String href);

	public String getRole();
	public void setRole(String role);

	public String getTitle();
	public void setTitle(String title);

	public String getType();
	public void setType(String type);

	/**
	 * The id of the extended link the locator stands in.
	 */
	public String getExtendedId();
	public void setExtendedId(String id);
}
