package com.valrotra.jCComponents.xbrldm.xlink;

/**
 * A title element of an extended link.
 */
public interface Title extends Vertice {

	public String getType();
	public void setType(String type);
}
