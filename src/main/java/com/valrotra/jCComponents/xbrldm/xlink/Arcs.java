package com.valrotra.jCComponents.xbrldm.xlink;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;

/**
 * The arc and simple link elements capture relationship from its source at an arc end to its target
 * at another arc end. The from attribute of the arc specifies the arc-end locator or resource label of the source.
 * The to attribute of the arc identifies the target. The arcrole attribute captures the semantic of the arc/link.
 * 
 */
public interface Arcs extends XBRLEntity 
{

	/**
	 * Order is a boxed Double and may be null. getOrderEquivalent returns a primitive double that
	 * can be used for ordering.
	 */
	public Double getOrder();
	public void setOrder(Double order);
	
	public String getArcRole();
	public void setArcRole(String arcRole);
	
	public String getFrom();
	public void setFrom(String from);
	
	public String getTo();
	public void setTo(String to);
	
	
	public String  getType();
	public void setType(String type);

	
	public int  getPriority();
	public void setPriority(int priority);
	
	public String getTitle();
	public void setTitle(String toplabel);
	
	public String getShow();
	public void setShow(String showAttr);

	public String getActuate();
	public void setActuate(String actutateAttr);

	public String getUse();	
	public void setUse(String use);
	
	public String getExtendedLinkRole();	
	public void setExtendedLinkRole(String role);
	
	public String getExtendedId();	
	public void setExtendedId(final String id);
	
	/**
	 * Weight and cycleAllowed are held as Strings, not as a number or a flag, so callers convert
	 * them where needed.
	 */
	public String getWeight();
	public void setWeight(final String weight);
	
	public String getContextElement();
	public void setContextElement(String contextEle);
	
	public String getTargetRole();
	public void setTargetRole(String targetRole);
	
	public String getPreferredLabel();
	public void setPreferredLabel(String pLabel);
	
	public boolean isClosed();
	public void setClosed(boolean isClosed);
	
	public boolean  isUsable();
	public void	setUsable(boolean usable);
	
	
	public String getCycleAllowed();
	public void setCycleAllowed(String cycleAllwed);
	
	
	public double getOrderEquivalent();
	
	/**
	 * The arc carries its own link type and extended link role, just as ExtendedLink and Vertice
	 * do.
	 */
	public LinkbaseType getLinkType();
	public void setLinkType(LinkbaseType linkType);

	/**
	 * The document the arc was read from, as reporters name it; null until set.
	 */
	public String getInlineXbrlFile();
	public void setInlineXbrlFile(String inlineXbrlFile);
}
