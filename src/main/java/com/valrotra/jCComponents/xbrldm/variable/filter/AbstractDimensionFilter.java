package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * Dimension filters: the dimension is a qname or a qname expression.
 */
public interface AbstractDimensionFilter extends AbstractFilter {

	void setDimension(QNameModel dimension);

	QNameModel getDimension();
}
