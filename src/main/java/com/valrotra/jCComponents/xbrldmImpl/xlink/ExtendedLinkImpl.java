/*
 * Stores the role, type, title and link type of an extended link as entries of the inherited
 * entity store, so each getter returns exactly what the store holds under its key, and the object
 * keeps no fields of its own.
 */
package com.valrotra.jCComponents.xbrldmImpl.xlink;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An extended link element; its link type is kept under the "extendedLink" entry, which the
 * stores query by.
 */
public class ExtendedLinkImpl extends XBRLEntityImpl implements ExtendedLink
{
	private static final long serialVersionUID = 1L;

	public ExtendedLinkImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public ExtendedLinkImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getRole()
	{
		return entityStore.get("role");
	}

	@Override
	public void setRole(String role)
	{
		entityStore.set("role", role);
	}

	@Override
	public String getType()
	{
		return entityStore.get("type");
	}

	@Override
	public void setType(String type)
	{
		entityStore.set("type", type);
	}

	@Override
	public String getTitle()
	{
		return entityStore.get("title");
	}

	@Override
	public void setTitle(String title)
	{
		entityStore.set("title", title);
	}

	@Override
	public LinkbaseType getLinkType()
	{
		return LinkbaseType.getValueOf(entityStore.get("extendedLink"));
	}

	@Override
	public void setLinkType(LinkbaseType linkType)
	{
		// Writes the LinkbaseType object itself, and getLinkType above converts the read entry
		// back through LinkbaseType.getValueOf. The same "extendedLink" key is used by
		// LocatorImpl, CustomResourceImpl and TitleImpl.
		entityStore.set("extendedLink", linkType);
	}
}
