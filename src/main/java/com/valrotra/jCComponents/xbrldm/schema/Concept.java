package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;

/**
 * An element declaration whose substitution group leads to an XBRL item or tuple (or to a
 * dimension or hypercube item): the XBRL attributes on top of the element's.
 */
public interface Concept extends XMLElement {

	String getPeriodType();

	void setPeriodType(String periodType);

	String getBalanceType();

	void setBalanceType(String balanceType);

	/**
	 * The resolved xbrldt:typedDomainRef of a typed dimension, null for other concepts.
	 */
	String getTypedDomainRef();

	void setTypedDomainRef(String typedDomainRef);

	/**
	 * The enum:domain of an extensible enumeration concept.
	 */
	QName getEnumDomain();

	void setEnumDomain(QName enumDomain);

	String getEnumLinkRole();

	void setEnumLinkRole(String enumLinkRole);

	boolean isHeadUsable();

	void setHeadUsable(boolean headUsable);
}
