/*
 * Declares what a fraction's numerator carries: its format, scale and sign attributes, its
 * collected text, whether it sits inside ix:hidden or a tuple, and the unique code of its
 * enclosing ix element.
 */
package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * The ix:numerator of an ix:fraction.
 */
public interface Numerator extends IXBRLEntity {

	QName getFormat();

	void setFormat(QName format);

	String getScale();

	void setScale(String scale);

	String getSign();

	void setSign(String sign);

	String getTextValue();

	void setTextValue(String textValue);

	boolean isHidden();

	void setHidden(boolean isHidden);

	boolean isTupleChild();

	void setTupleChild(boolean isTupleChild);

	String getParentIXBRLElementId();

	void setParentIXBRLElementId(String parentElementId);

	String getTupleRef();

	void setTupleRef(String tupleRef);
}
