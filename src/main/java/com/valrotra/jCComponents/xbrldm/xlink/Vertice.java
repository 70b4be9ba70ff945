/*
 * Defines the contract for a vertex entity that is identified by a label string, scoped by an
 * extended link role and tagged with its LinkbaseType.
 */
package com.valrotra.jCComponents.xbrldm.xlink;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;

public interface Vertice extends XBRLEntity
{
	public String getLabel();
	public void setLabel(String str);

	public String getExtendedLinkRole();
	public void setExtendedLinkRole(String linkRole);
	
	public LinkbaseType getLinkType();
	public void setLinkType(LinkbaseType linkType);

}
