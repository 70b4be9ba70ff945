package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;

/**
 * Plain holder pairing a RoleRef with its RoleType; either may be null until set.
 */
public class RoleRefType {

	private RoleRef roleRef;
	private RoleType roleType;

	/**
	 * @return the roleRef
	 */
	public RoleRef getRoleRef() {
		return roleRef;
	}

	/**
	 * @param roleRef the roleRef to set
	 */
	public void setRoleRef(RoleRef roleRef) {
		this.roleRef = roleRef;
	}

	/**
	 * @return the roleType
	 */
	public RoleType getRoleType() {
		return roleType;
	}

	/**
	 * @param roleType the roleType to set
	 */
	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}
}
