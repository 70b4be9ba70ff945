package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * AncestorFilter: a tf:ancestorFilter keeps the facts that have an ancestor element of the given
 * name (a qname or a qname expression).
 */
public interface AncestorFilter extends AbstractTupleFilter, DependancyContainer {

	void setAncestor(QNameModel ancestor);

	QNameModel getAncestor();
}
