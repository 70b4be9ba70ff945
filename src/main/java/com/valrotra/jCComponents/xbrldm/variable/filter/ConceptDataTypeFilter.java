package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * ConceptDataType: keeps the facts whose concept has the given data type, or (not strict) one
 * derived from it.
 */
public interface ConceptDataTypeFilter extends AbstractFilter, DependancyContainer {

	void setConceptType(QNameModel conceptType);

	QNameModel getConceptType();

	void setStrict(boolean strict);

	boolean getStrict();
}
