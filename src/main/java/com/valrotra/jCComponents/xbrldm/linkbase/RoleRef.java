/*
 * Extends Simple with one role URI property exposed by a getter and setter.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Simple;

public interface RoleRef extends Simple {

	public String getRoleURI();

	public void setRoleURI(String roleURI);

}
