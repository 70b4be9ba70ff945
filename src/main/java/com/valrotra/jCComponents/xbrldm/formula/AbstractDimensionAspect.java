package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Base of the explicit and typed dimension rules; omit removes the dimension.
 */
public interface AbstractDimensionAspect extends GenericAspect {

	QName getDimension();

	void setDimension(QName dimension);

	boolean getOmit();

	void setOmit(boolean omit);
}
