package com.valrotra.jCComponents.xbrldmImpl.linkbase;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.List;

/**
 * A link:roleType of a schema. The usedOn names are held by the object; a store writes
 * them into its index as QName values and sets them back when it reads the type.
 */
public class RoleTypeImpl extends XBRLEntityImpl implements RoleType
{
	private static final long serialVersionUID = 1L;

	private List<QName> usedOn = null;

	public RoleTypeImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public RoleTypeImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getRoleURI()
	{
		return entityStore.get("roleURI");
	}

	@Override
	public void setRoleURI(String uri)
	{
		entityStore.set("roleURI", uri);
	}

	@Override
	public String getDefinition()
	{
		return entityStore.get("definition");
	}

	@Override
	public void setDefinition(String definition)
	{
		entityStore.set("definition", definition);
	}

	@Override
	public List<QName> getUsedOn()
	{
		return usedOn;
	}

	@Override
	public void setUsedOn(List<QName> usedOn)
	{
		this.usedOn = usedOn;
	}
}
