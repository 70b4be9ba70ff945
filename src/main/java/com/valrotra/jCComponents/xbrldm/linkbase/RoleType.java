package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * A link:roleType declared in a schema: the role URI, its definition and the elements it may be
 * used on.
 */
public interface RoleType extends XBRLEntity {

	String getRoleURI();

	void setRoleURI(String roleURI);

	String getDefinition();

	void setDefinition(String definition);

	List<QName> getUsedOn();

	void setUsedOn(List<QName> usedOn);
}
