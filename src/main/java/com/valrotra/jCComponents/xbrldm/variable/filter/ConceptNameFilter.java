package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

import java.util.List;

/**
 * ConceptName: keeps the facts whose concept is one of the named ones (qnames or qname
 * expressions).
 */
public interface ConceptNameFilter extends AbstractFilter, DependancyContainer {

	void setConcepts(List<QNameModel> concepts);

	List<QNameModel> getConcepts();
}
