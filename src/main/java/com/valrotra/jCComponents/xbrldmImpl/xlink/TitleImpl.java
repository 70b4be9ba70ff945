/*
 * Stores a title's type, label, extended link role and link type as entity store entries under the
 * same keys as LocatorImpl and CustomResourceImpl, with no fields of its own. Unlike those
 * classes, it has no role, title or extended id accessors.
 */
package com.valrotra.jCComponents.xbrldmImpl.xlink;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * A title element of an extended link, kept in the entity store like the locators and resources.
 */
public class TitleImpl extends XBRLEntityImpl implements Title
{
	private static final long serialVersionUID = 1L;

	public TitleImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public TitleImpl(String entityType)
	{
		super(entityType);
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
		// The "extendedLink" entry holds what setLinkType wrote, and LinkbaseType.getValueOf turns
		// the read value back into a LinkbaseType.
		return LinkbaseType.getValueOf(entityStore.get("extendedLink"));
	}

	@Override
	public void setLinkType(LinkbaseType linkType)
	{
		entityStore.set("extendedLink", linkType);
	}
}
