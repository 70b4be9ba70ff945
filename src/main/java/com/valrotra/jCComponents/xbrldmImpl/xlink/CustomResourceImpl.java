/*
 * Maps each resource property to a named entry in the entity store inherited from XBRLEntityImpl,
 * so the getters and setters keep no state of their own and return whatever the store holds. The
 * key names "extendedLinkId", "extendedLinkRole" and "extendedLink" are the ones LocatorImpl and
 * TitleImpl also use. Renaming a key here makes resources disagree with those classes.
 */
package com.valrotra.jCComponents.xbrldmImpl.xlink;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * A resource of an extended link that has no more specific type; every property is an entity
 * store entry, so a resource read back from a store has the values it was written with.
 */
public class CustomResourceImpl extends XBRLEntityImpl implements Resource
{
	private static final long serialVersionUID = 1L;

	public CustomResourceImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public CustomResourceImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getTextContent()
	{
		return entityStore.get("textContent");
	}

	@Override
	public void setTextContent(String textContent)
	{
		entityStore.set("textContent", textContent);
	}

	@Override
	public String getLang()
	{
		return entityStore.get("lang");
	}

	@Override
	public void setLang(String lang)
	{
		entityStore.set("lang", lang);
	}

	@Override
	public String getXmllang()
	{
		// Reads the same "lang" entry as getLang, so setLang is the only way to change this value.
		return getLang();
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
	public void setType(String type)
	{
		entityStore.set("type", type);
	}

	@Override
	public String getExtendedId()
	{
		// Kept under "extendedLinkId" rather than a key named after the method, the same key
		// LocatorImpl uses.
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
		// setLinkType below writes the LinkbaseType object under "extendedLink". Here the entry
		// the store returns is passed to LinkbaseType.getValueOf to get a LinkbaseType back.
		return LinkbaseType.getValueOf(entityStore.get("extendedLink"));
	}

	@Override
	public void setLinkType(LinkbaseType linkType)
	{
		entityStore.set("extendedLink", linkType);
	}
}
