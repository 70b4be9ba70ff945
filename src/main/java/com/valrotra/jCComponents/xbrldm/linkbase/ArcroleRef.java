/*
 * Extends Simple with one arcrole URI property, read and replaced through a getter and setter.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Simple;

public interface ArcroleRef extends Simple {

	public String getArcroleURI();

	public void setArcroleURI(String arcroleURI);

}
