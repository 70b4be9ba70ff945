package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.List;
import java.util.Set;

/**
 * Linkbase entity with its namespace declarations and the types of its extended links. The id accessors are redeclared
 * from XBRLEntity.
 */
public interface Linkbase extends XBRLEntity {

	public List<Namespace> getNamespace();

	public void setNamespace(List<Namespace> namespace);

	public Set<LinkbaseType> getLinkbaseType();

	public void setLinkbaseType(Set<LinkbaseType> linkbaseType);

	@Override
	public String getId();

	@Override
	public void setId(String id);
}
