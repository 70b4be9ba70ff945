package com.valrotra.jCComponents.xbrldm.xlink;

/**
 * A resource of an extended link: an arc end that holds its content itself, e.g. a label, a
 * reference, a footnote or a formula resource.
 */
public interface Resource extends Vertice {

	public String getRole();
	public void setRole(String role);

	public String getTextContent();
	public void setTextContent(String textContent);

	/**
	 * The xml:lang of the resource; getXmllang gives the same value.
	 */
	public String getLang();
	public void setLang(String lang);

	public String getXmllang();

	public String getTitle();
	public void setTitle(String title);

	/**
	 * The xlink:type; there is no getter here, since some resources (e.g. the unit rules of a
	 * formula) have a type of their own.
	 */
	public void setType(String type);

	/**
	 * The id of the extended link the resource stands in.
	 */
	public String getExtendedId();
	public void setExtendedId(String id);
}
