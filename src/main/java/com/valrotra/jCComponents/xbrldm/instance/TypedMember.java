package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * An xbrldi:typedMember. The domain is the member's content as an XML fragment; the domain member
 * is its plain value, as the OIM converters give it.
 */
public interface TypedMember extends XBRLEntity, Order, Dimension {

	String getDomain();

	void setDomain(String domain);

	String getDomainMember();

	void setDomainMember(String domainMember);

	/**
	 * The unique code of the context followed by "segment" or "scenario".
	 */
	String getParentContext();

	void setParentContext(String parentContext);
}
