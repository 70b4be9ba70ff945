package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * A multiplyBy or divideBy child of a unit rule: the measure is an XPath expression; without one,
 * the measures of the unit of the source fact are taken.
 */
public interface UnitType extends XBRLEntity {

	UnitTypeEnum getType();

	void setType(UnitTypeEnum type);

	String getMeasure();

	void setMeasure(String measure);

	QName getSource();

	void setSource(QName source);
}
