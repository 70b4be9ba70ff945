/*
 * Declares accessors for a schema element declaration: its name, target namespace, type QName,
 * substitution group and base substitution group, base type, and the nillable and abstract flags.
 */
package com.valrotra.jCComponents.xbrldm.xml;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * Represents an element declared in an XML schema of the taxonomy.
 * 
 */
public interface XMLElement extends XBRLEntity 
{
	
	public boolean getNillable();
	public void setNillable(final boolean nillable);
	
	public boolean isAbstract();
	public void setAbstract(final boolean isAbstract);
	
	public String getName();
	public void setName(final String name);
	
	public QName getType();
	public void setType(final QName typeNamespace);
	
	public String  getSubstitutionGroup();
	public void setSubstitutionGroup(final String substitutionGroup);
	
	public String getBaseSubstitutionGroup();
	public void setBaseSubstitutionGroup(final String baseSubstitutionGroup);
	
	public String getBaseType();
	public void setBaseType(final String baseType);
	
	public String getTargetNamespace();
	public void setTargetNamespace(final String targetNamespace);
	
	/**
	 * Has no matching setter, so callers can only read the qualified name through this method.
	 */
	public QName getQName();
	
}
