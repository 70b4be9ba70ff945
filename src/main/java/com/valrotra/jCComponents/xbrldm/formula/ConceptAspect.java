package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * formula:concept rule; the concept is a qname or a qnameExpression.
 */
public interface ConceptAspect extends GenericAspect {

	QNameModel getQnameModel();

	void setQnameModel(QNameModel qnameModel);
}
