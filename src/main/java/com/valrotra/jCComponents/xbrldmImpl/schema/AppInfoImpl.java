package com.valrotra.jCComponents.xbrldmImpl.schema;

import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The appinfo of a schema; the names of its child elements are kept as QName values.
 */
public class AppInfoImpl extends XBRLEntityImpl implements AppInfo
{
	private static final long serialVersionUID = 1L;

	public AppInfoImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public AppInfoImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public List<QName> getElements()
	{
		return Arrays.asList(entityStore.getQNames("elements"));
	}

	/**
	 * The names are added after any already set.
	 */
	@Override
	public void setElements(List<QName> elements)
	{
		entityStore.setQNames("elements", elements);
	}
}
