package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * table:aspectNode: an open node whose children are the reported values of one aspect.
 */
public interface AspectNode extends DefinitionNode {

	AspectTypeEnum getAspectType();

	void setAspectType(AspectTypeEnum aspectType);

	/**
	 * The dimension of a dimensionAspect; null for the other aspects.
	 */
	QName getValue();

	void setValue(QName value);

	boolean getIncludeUnreportedValue();

	void setIncludeUnreportedValue(boolean includeUnreportedValue);
}
