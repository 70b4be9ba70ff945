/*
 * Defines the contract for an extended link entity: its role, type and title strings, plus the
 * LinkbaseType it belongs to, on top of the common XBRLEntity members.
 */
package com.valrotra.jCComponents.xbrldm.xlink;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;

public interface ExtendedLink extends XBRLEntity 
{

	public String getRole();
	public void setRole(String role);
	
	public  String getType();
	public void setType(String type);

	public String getTitle();
	public void setTitle(String topText);

	public LinkbaseType getLinkType();
	public void setLinkType(LinkbaseType linkType);
	
}
