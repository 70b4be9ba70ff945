/*
 * Implements a schema element declaration as a thin view over the inherited entity store. Each
 * getter reads one key and each setter writes one key, and the type goes through the store's QName
 * accessors. Booleans are written as booleans but read back by comparing the stored text with
 * "true". The qualified name is not stored; it is built on each call from the targetNamespace and
 * name keys, so it is only complete after setTargetNamespace and setName have run.
 */
package com.valrotra.jCComponents.xbrldmImpl.schema;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

/**
 * Represents an element declared in an XML schema of the taxonomy.
 * 
 */
public class XMLElementImpl extends XBRLEntityImpl implements XMLElement
{

	public XMLElementImpl(EntityStore entityStore) 
	{
		super(entityStore);
	}
	
	public XMLElementImpl(String entityType) 
	{
		super(entityType);
	}	

	@Override
	public QName getType() 
	{
		return entityStore.getQName("type");
	}

	@Override
	public void setType(QName typeNamespace) 
	{
		entityStore.setQName("type", typeNamespace);		
	}

	@Override
	public String getSubstitutionGroup() 
	{
		return entityStore.get("substitutionGroup");
	}

	@Override
	public void setSubstitutionGroup(String substitutionGroup) 
	{
		entityStore.set("substitutionGroup", substitutionGroup);
	}

	/**
	 * Only the exact stored text "true" reads as true; any other text, such as "TRUE" or "1",
	 * reads as false.
	 */
	@Override
	public boolean getNillable() 
	{
		return  entityStore.get("nillable").equals("true");
	}

	@Override
	public void setNillable(boolean nillable) 
	{
		entityStore.set("nillable", nillable);
		
	}

	@Override
	public String getName() 
	{
		return entityStore.get("name");
	}

	@Override
	public void setName(String name) 
	{
		entityStore.set("name", name);
	}

	/**
	 * Follows the same rule as getNillable: only the exact text "true" makes the element abstract.
	 */
	@Override
	public boolean isAbstract() 
	{
		return entityStore.get("abstract").equals("true");
	}

	@Override
	public void setAbstract(boolean isAbstract) 
	{
		entityStore.set("abstract", isAbstract);		
	}
	
	@Override
	public String getBaseSubstitutionGroup() 
	{
		return entityStore.get("baseSubstitutionGroup");
	}

	@Override
	public String getBaseType() 
	{
		return entityStore.get("baseType");
	}
	@Override
	public void setBaseSubstitutionGroup(final String baseSubstitutionGroup) 
	{
		entityStore.set("baseSubstitutionGroup", baseSubstitutionGroup);
	}
	@Override
	public void setBaseType(final String baseType) 
	{
		entityStore.set("baseType", baseType);
	}

	/**
	 * Builds a new QNameImpl on every call, passing null as the third argument, from the keys that
	 * setTargetNamespace and setName write.
	 */
	@Override
	public QName getQName()
	{
		return new QNameImpl(entityStore.get("targetNamespace"), entityStore.get("name"),null);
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
}
