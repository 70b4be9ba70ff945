package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * ConceptSubstitutionGroup: keeps the facts whose concept is in the given substitution group, or
 * (not strict) in one derived from it.
 */
public interface ConceptSubstitutionGroupFilter extends AbstractFilter, DependancyContainer {

	void setSubstitutionGroup(QNameModel substitutionGroup);

	QNameModel getSubstitutionGroup();

	void setStrict(boolean strict);

	boolean getStrict();
}
