package com.valrotra.jCComponents.xbrldmImpl.linkbase.resource;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

/**
 * A sev:ok, sev:warning or sev:error resource; its local name is the severity.
 */
public class SeverityImpl extends CustomResourceImpl implements Severity
{
	private static final long serialVersionUID = 1L;

	public SeverityImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public SeverityImpl(String entityType)
	{
		super(entityType);
	}
}
