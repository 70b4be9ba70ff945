package com.valrotra.jCComponents.xbrldmImpl.linkbase.resource;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

/**
 * A msg:message resource; its text content is the message with its {expressions}.
 */
public class MessageImpl extends CustomResourceImpl implements Message
{
	private static final long serialVersionUID = 1L;

	public MessageImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public MessageImpl(String entityType)
	{
		super(entityType);
	}
}
