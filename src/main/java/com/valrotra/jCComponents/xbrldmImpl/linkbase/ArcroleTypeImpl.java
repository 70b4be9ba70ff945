package com.valrotra.jCComponents.xbrldmImpl.linkbase;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.List;

/**
 * A link:arcroleType of a schema. The usedOn names are held by the object; a store writes
 * them into its index as QName values and sets them back when it reads the type.
 */
public class ArcroleTypeImpl extends XBRLEntityImpl implements ArcroleType
{
	private static final long serialVersionUID = 1L;

	private List<QName> usedOn = null;

	public ArcroleTypeImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public ArcroleTypeImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getArcroleURI()
	{
		return entityStore.get("arcroleURI");
	}

	@Override
	public void setArcroleURI(String uri)
	{
		entityStore.set("arcroleURI", uri);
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

	@Override
	public String getCyclesAllowed()
	{
		return entityStore.get("cyclesAllowed");
	}

	@Override
	public void setCyclesAllowed(String cyclesAllowed)
	{
		entityStore.set("cyclesAllowed", cyclesAllowed);
	}
}
