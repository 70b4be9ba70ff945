package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * formula:explicitDimension rule; the member is a qname or a qnameExpression.
 */
public interface ExplicitDimensionAspect extends AbstractDimensionAspect {

	QNameModel getMember();

	void setMember(QNameModel member);
}
