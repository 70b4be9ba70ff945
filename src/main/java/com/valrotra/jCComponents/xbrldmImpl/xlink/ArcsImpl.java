/*
 * Backs every arc type with accessors over the entity store. Each setter writes one attribute
 * under a fixed key, and each getter reads it back, converting the text to Double, int or boolean
 * where the interface asks for those types. Absent attributes fall back per property: order reads
 * as null, priority as 0, closed as false and usable as true. Subclasses add their own keys to the
 * same store, so keys must stay distinct across the hierarchy.
 */
package com.valrotra.jCComponents.xbrldmImpl.xlink;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An arc of an extended link; every property is an entity store entry (the arcrole under
 * "arcrole", the link type under "extendedLink"), numbers and flags stored as their text.
 */
public class ArcsImpl extends XBRLEntityImpl implements Arcs
{
	private static final long serialVersionUID = 1L;

	public ArcsImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public ArcsImpl(String entityType)
	{
		super(entityType);
	}

	/**
	 * @return the order attribute, null when the arc has none
	 */
	@Override
	public Double getOrder()
	{
		String order = entityStore.get("order");
		// Double.valueOf throws NumberFormatException for text that is not a number, so a
		// malformed order fails here rather than reading as absent; "1.5" gives 1.5.
		return order == null ? null : Double.valueOf(order);
	}

	@Override
	public void setOrder(Double order)
	{
		entityStore.set("order", order);
	}

	/**
	 * @return the order, 1 when the arc has none (the XLink default of XBRL 2.1)
	 */
	@Override
	public double getOrderEquivalent()
	{
		Double order = getOrder();
		// For example, the order text "2" gives 2.0, and a missing order gives 1.0.
		return order == null ? 1.0 : order.doubleValue();
	}

	@Override
	public int getPriority()
	{
		String priority = entityStore.get("priority");
		// An absent priority reads as 0; text such as "2" gives 2, while a non-integer such as
		// "1.0" makes Integer.parseInt throw NumberFormatException.
		return priority == null ? 0 : Integer.parseInt(priority);
	}

	@Override
	public void setPriority(int priority)
	{
		entityStore.set("priority", priority);
	}

	@Override
	public boolean isClosed()
	{
		// Closed reads as false when absent and for any text other than true, ignoring case.
		return Boolean.parseBoolean(entityStore.get("closed"));
	}

	@Override
	public void setClosed(boolean isClosed)
	{
		entityStore.set("closed", isClosed);
	}

	/**
	 * @return the usable attribute, true when the arc has none (the default of XBRL Dimensions)
	 */
	@Override
	public boolean isUsable()
	{
		String usable = entityStore.get("usable");
		// Only an absent value takes the default; stored text that is not true in any letter case,
		// such as "0" or "false", reads as false.
		return usable == null || Boolean.parseBoolean(usable);
	}

	@Override
	public void setUsable(boolean usable)
	{
		entityStore.set("usable", usable);
	}

	@Override
	public String getArcRole()
	{
		// The key is all lower case, arcrole, unlike the method name, and the setter uses the same
		// key.
		return entityStore.get("arcrole");
	}

	@Override
	public void setArcRole(String arcRole)
	{
		entityStore.set("arcrole", arcRole);
	}

	@Override
	public String getFrom()
	{
		return entityStore.get("from");
	}

	@Override
	public void setFrom(String from)
	{
		entityStore.set("from", from);
	}

	@Override
	public String getTo()
	{
		return entityStore.get("to");
	}

	@Override
	public void setTo(String to)
	{
		entityStore.set("to", to);
	}

	@Override
	public String getType()
	{
		return entityStore.get("type");
	}

	@Override
	public void setType(String type)
	{
		entityStore.set("type", type);
	}

	@Override
	public String getTitle()
	{
		return entityStore.get("title");
	}

	@Override
	public void setTitle(String title)
	{
		entityStore.set("title", title);
	}

	@Override
	public String getShow()
	{
		return entityStore.get("show");
	}

	@Override
	public void setShow(String show)
	{
		entityStore.set("show", show);
	}

	@Override
	public String getActuate()
	{
		return entityStore.get("actuate");
	}

	@Override
	public void setActuate(String actuate)
	{
		entityStore.set("actuate", actuate);
	}

	@Override
	public String getUse()
	{
		return entityStore.get("use");
	}

	@Override
	public void setUse(String use)
	{
		entityStore.set("use", use);
	}

	@Override
	public String getExtendedLinkRole()
	{
		return entityStore.get("extendedLinkRole");
	}

	@Override
	public void setExtendedLinkRole(String role)
	{
		entityStore.set("extendedLinkRole", role);
	}

	@Override
	public String getExtendedId()
	{
		// The value is stored under extendedLinkId, not extendedId, so code that reads the store
		// directly must use that key.
		return entityStore.get("extendedLinkId");
	}

	@Override
	public void setExtendedId(String id)
	{
		entityStore.set("extendedLinkId", id);
	}

	@Override
	public String getWeight()
	{
		return entityStore.get("weight");
	}

	@Override
	public void setWeight(String weight)
	{
		entityStore.set("weight", weight);
	}

	@Override
	public String getContextElement()
	{
		return entityStore.get("contextElement");
	}

	@Override
	public void setContextElement(String contextElement)
	{
		entityStore.set("contextElement", contextElement);
	}

	@Override
	public String getTargetRole()
	{
		return entityStore.get("targetRole");
	}

	@Override
	public void setTargetRole(String targetRole)
	{
		entityStore.set("targetRole", targetRole);
	}

	@Override
	public String getPreferredLabel()
	{
		return entityStore.get("preferredLabel");
	}

	@Override
	public void setPreferredLabel(String preferredLabel)
	{
		entityStore.set("preferredLabel", preferredLabel);
	}

	@Override
	public String getCycleAllowed()
	{
		// cycleAllowed is handled as raw text, unlike closed and usable, so no default or boolean
		// parsing applies.
		return entityStore.get("cycleAllowed");
	}

	@Override
	public void setCycleAllowed(String cycleAllowed)
	{
		entityStore.set("cycleAllowed", cycleAllowed);
	}

	@Override
	public LinkbaseType getLinkType()
	{
		// The link type is kept under extendedLink and turned back into an enum constant by
		// LinkbaseType.getValueOf.
		return LinkbaseType.getValueOf(entityStore.get("extendedLink"));
	}

	@Override
	public void setLinkType(LinkbaseType linkType)
	{
		// Writes the enum itself to the store; getLinkType relies on the stored text being
		// something LinkbaseType.getValueOf accepts.
		entityStore.set("extendedLink", linkType);
	}

	@Override
	public String getInlineXbrlFile()
	{
		return entityStore.get("inlineXbrlFile");
	}

	@Override
	public void setInlineXbrlFile(String inlineXbrlFile)
	{
		entityStore.set("inlineXbrlFile", inlineXbrlFile);
	}
}
