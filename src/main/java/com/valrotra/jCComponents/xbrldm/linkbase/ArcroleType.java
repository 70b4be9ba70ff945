package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * A link:arcroleType declared in a schema: the arcrole URI, its definition, the arcs it may be
 * used on and the cycles its networks allow ("any", "undirected" or "none").
 */
public interface ArcroleType extends XBRLEntity {

	String getArcroleURI();

	void setArcroleURI(String arcroleURI);

	String getDefinition();

	void setDefinition(String definition);

	List<QName> getUsedOn();

	void setUsedOn(List<QName> usedOn);

	String getCyclesAllowed();

	void setCyclesAllowed(String cyclesAllowed);
}
