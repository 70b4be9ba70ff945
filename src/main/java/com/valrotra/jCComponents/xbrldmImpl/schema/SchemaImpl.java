package com.valrotra.jCComponents.xbrldmImpl.schema;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.List;

/**
 * The xsd:schema element. The namespaces it declares are held by the object, not in the entity
 * store; a store writes them into its index itself.
 */
public class SchemaImpl extends XBRLEntityImpl implements Schema
{
	private static final long serialVersionUID = 1L;

	private List<Namespace> namespaces = null;

	public SchemaImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public SchemaImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getTargetNamespace()
	{
		return entityStore.get("targetNamespace");
	}

	@Override
	public void setTargetNamespace(String targetNamespace)
	{
		entityStore.set("targetNamespace", targetNamespace);
	}

	/**
	 * Null until setNamespace is called.
	 */
	@Override
	public List<Namespace> getNamespace()
	{
		return namespaces;
	}

	@Override
	public void setNamespace(List<Namespace> namespace)
	{
		this.namespaces = namespace;
	}
}
