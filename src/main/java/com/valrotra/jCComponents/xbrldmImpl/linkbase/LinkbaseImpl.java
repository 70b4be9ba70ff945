package com.valrotra.jCComponents.xbrldmImpl.linkbase;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A linkbase document is a Resource file which contains relationship information that can be used to relate concepts in the XBRL Instance document and entries in any associated documentation.
 * A linkbase in the XML that captures the relationships and attributes of the concepts used in a specific Taxonomy.
 * 
 */
public class LinkbaseImpl extends XBRLEntityImpl implements Linkbase
{
	
	/*namespaces present in tag linkbase*/
	private List<Namespace> namespaces=null;
		
	public LinkbaseImpl(EntityStore entityStore) 
	{
		super(entityStore);
	}
	
	public LinkbaseImpl(String entityType) 
	{
		super(entityType);
	}
	
	@Override
	public Set<LinkbaseType> getLinkbaseType()
	{
		
		// The "type" entry may hold either the Set itself or its string form, and both are
		// handled.
		Object o= entityStore.getObject("type");
		
		if(o==null)
		{
			// Returns an immutable empty set, so callers cannot add to it.
			return Collections.emptySet();
		}		
		
		if(o instanceof Set)
		{
			// Returns the stored set itself, so changes made by the caller alter this linkbase.
			return (Set<LinkbaseType>)o;
		}else
		{
			
			// stored as the string form of a set, e.g. "[a, b]"
			String[] sArr= o.toString().substring(1, o.toString().length()-1).split(",");
			
			// For "[a, b]", the brackets are stripped, the text is split on commas and each token
			// is trimmed. "[]" yields one empty token.
			Set<LinkbaseType> lbSet=new HashSet<LinkbaseType>(sArr.length);
			
			for(String s:sArr)
			{
				lbSet.add(LinkbaseType.getValueOf(s.trim()));
			}
			
			return lbSet;
			
		}
		
			
	}

	@Override
	public void setLinkbaseType(Set<LinkbaseType> linkbaseType)
	{
		entityStore.set("type", linkbaseType);
	}

	@Override
	public List<Namespace> getNamespace() 
	{
		// This is null until setNamespace is called.
		return namespaces;
	}

	@Override
	public void setNamespace(List<Namespace> namespace) 
	{
		this.namespaces = namespace;
	}
	
	
}
