package com.valrotra.jCComponents.xbrldmImpl;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractEntityStore;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * abstract class for all the entity we declare in definition model.
 */
abstract public class XBRLEntityImpl extends AbstractEntityStore implements XBRLEntity , Serializable
{
	private static final long serialVersionUID = -8668610841193944812L;
	
	
	   // for resource attribute that is not part of the schema..
	    private List<OtherAttribute> otherAttributeLst=Collections.EMPTY_LIST;	
    
	/**
	 * Both constructors defer to AbstractEntityStore. Every property except the other-attribute
	 * list is an entityStore entry under a fixed string key, and each getter must use the same key
	 * as its setter.
	 */
	public XBRLEntityImpl(EntityStore entityStore) 
	{
		super(entityStore);
	}
	
	public XBRLEntityImpl(String entityType) 
	{
		super(entityType);
	}
	
	/**
	 * get a line number to which this entity is linked globally
	 */
	@Override
	public int  getLineNumber()
	{
		// The stored value is text. It must parse as a decimal int, or parseInt throws
		// NumberFormatException.
		return Integer.parseInt(entityStore.get("line"));
	}
	
	/**
	 * set a line number to which this entity is linked globally
	 * @param index line number
	 */
	@Override
	public void  setLineNumber(int index)
	{
		entityStore.set("line", index);
	}

	/**
	 * get a column number to which this entity is linked globally
	 */
	@Override
	public int getColNumber()
	{
		// The same parsing rule applies as for the line number.
		return Integer.parseInt(entityStore.get("col"));
	}
	
	
	/**
	 * set a column number to which this entity is linked globally
	 * @param index col number
	 */
	@Override
	public void setColNumber(int index)
	{
		entityStore.set("col", index);
	}
	
	/**
	 * get the id of this element
	 * @return returns id attribute of the document
	 */
	@Override
	public String getId()
	{
		return entityStore.get("id");
	}
	
	
	/**
	 * set the id of this element
	 * @param id id attribute
	 */
	@Override
	public void setId(final String id)
	{
		entityStore.set("id", id);
	}
	
	/**
	 * a unique groupIdentifier through which this entity is identified if some other entity refers it
	 */
	@Override
	public String getGroupIdentifier()
	{
		return entityStore.get("groupIdentifier");
	}
	
	
	/**
	 * a groupIdentifier of this entity
	 * @param identifier group Identifier
	 */
	@Override
	public void setGroupIdentifier(final String identifier)
	{
		entityStore.set("groupIdentifier", identifier);
	}
	
	/**
	 * get the local name
	 * @return returns local  name attribute of this node in the document
	 */
	@Override
	public String getLocalName()
	{
		return entityStore.get("localName");
	}
	
	
	/**
	 * set the local name
	 * @param localName local name 
	 */
	@Override
	public void setLocalName(final String localName)
	{
		entityStore.set("localName", localName);
	}
	
	/**
	 * get the local namespace
	 * @return returns local name space  attribute of this node in the document
	 */
	@Override
	public String getLocalNamespace()
	{
		return entityStore.get("localNamespace");
	}
	
	
	/**
	 * set the local namespace
	 * @param localNameSpace local namespace
	 */
	@Override
	public void setLocalNamespace(final String localNameSpace)
	{
		entityStore.set("localNamespace", localNameSpace);
	}
	
	/**
	 * get the unique code of this entity
	 */
	@Override
	public String getUniqueCode() 
	{
		// This reads the "uniqueKey" entry, not "uniqueCode", and the setter writes the same key.
		return entityStore.get("uniqueKey");
	}

	/**
	 * set the unique code for this entity
	 */
	@Override
	public void setUniqueCode(String uniqueCode) 
	{
		entityStore.set("uniqueKey", uniqueCode);
	}

	/**
	 * The list defaults to the shared immutable Collections.EMPTY_LIST. Adding to it before
	 * setOtherAttributeList has been called throws UnsupportedOperationException.
	 */
	@Override
	public List<OtherAttribute> getOtherAttributeList() {
		return this.otherAttributeLst;
	}

	@Override
	public void setOtherAttributeList(List<OtherAttribute> otherAttributeList) {
		// The caller's list is kept by reference, so later changes to it show here.
		this.otherAttributeLst = otherAttributeList;
	}

	
	/**
	 * set the xml:base of this entity
	 * @param base
	 */
	@Override
	public void setXmlBase(final String base)
	{
		entityStore.set("base", base);
	}
	
	@Override
	public String getXmlBase()
	{
		return entityStore.get("base");
	}
	
	@Override
	public void setXPointer(String xPointer)
	{
		entityStore.set("xPointer", xPointer);
	}
	
	@Override
	public String getXPointer()
	{
		return entityStore.get("xPointer");
	}
}
