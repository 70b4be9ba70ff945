/*
 * Keeps each locator property, href included, as a keyed entry in the inherited entity store
 * rather than in fields, so reads reflect the current store content. The keys "extendedLinkId",
 * "extendedLinkRole" and "extendedLink" match those in CustomResourceImpl and TitleImpl. This lets
 * locators, resources and titles carry the same link id, role and type values under one key each.
 */
package com.valrotra.jCComponents.xbrldmImpl.xlink;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * A locator of an extended link; every property is an entity store entry, so a locator read back
 * from a store has the values it was written with.
 */
public class LocatorImpl extends XBRLEntityImpl implements Locator
{
	private static final long serialVersionUID = 1L;

	public LocatorImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public LocatorImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getHref()
	{
		// Returns the href string as stored, with no resolution against any base.
		return entityStore.get("href");
	}

	@Override
	public void setHref(String href)
	{
		entityStore.set("href", href);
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
	public String getExtendedId()
	{
		// Uses the key "extendedLinkId", shared with CustomResourceImpl.
		return entityStore.get("extendedLinkId");
	}

	@Override
	public void setExtendedId(String id)
	{
		entityStore.set("extendedLinkId", id);
	}

	@Override
	public String getLabel()
	{
		return entityStore.get("label");
	}

	@Override
	public void setLabel(String label)
	{
		entityStore.set("label", label);
	}

	@Override
	public String getExtendedLinkRole()
	{
		return entityStore.get("extendedLinkRole");
	}

	@Override
	public void setExtendedLinkRole(String linkRole)
	{
		entityStore.set("extendedLinkRole", linkRole);
	}

	@Override
	public LinkbaseType getLinkType()
	{
		// Converts the stored "extendedLink" entry back with LinkbaseType.getValueOf, while
		// setLinkType writes the LinkbaseType object itself.
		return LinkbaseType.getValueOf(entityStore.get("extendedLink"));
	}

	@Override
	public void setLinkType(LinkbaseType linkType)
	{
		entityStore.set("extendedLink", linkType);
	}
}
