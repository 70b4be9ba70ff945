package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * An ix:nonFraction fact. A nonFraction nested in another one names its parent by
 * parentNonFractionId, and the nested one is kept by the outer one.
 */
public interface NonFraction extends IXBRLEntity {

	NonFraction getNonFraction();

	void setNonFraction(NonFraction nonFraction);

	String getContextRef();

	void setContextRef(String contextRef);

	String getDecimals();

	void setDecimals(String decimals);

	/**
	 * True when the fact has a decimals attribute, whatever its value.
	 */
	boolean hasDecimals();

	String getPrecision();

	void setPrecision(String precision);

	boolean hasPrecision();

	QName getFormat();

	void setFormat(QName format);

	String getIdAttrbute();

	void setIdAttrbute(String id);

	QName getName();

	void setName(QName name);

	String getOrder();

	void setOrder(String order);

	String getTarget();

	void setTarget(String target);

	String getTupleRef();

	void setTupleRef(String tupleRef);

	boolean getOverridenTupleRef();

	void setOverridenTupleRef(String tupleRef);

	String getScale();

	void setScale(String scale);

	String getSign();

	void setSign(String sign);

	String getUnitRef();

	void setUnitRef(String unitRef);

	String getTextValue();

	void setTextValue(String textValue);

	boolean isHidden();

	void setHidden(boolean isHidden);

	boolean isTupleChild();

	void setTupleChild(boolean isTupleChild);

	String getParentNonFractionId();

	void setParentNonFractionId(String parentNonFractionId);

	boolean isXsiNil();

	void setXsiNil(boolean xsiNil);

	String getParentIXBRLElementId();

	void setParentIXBRLElementId(String parentElementId);

	List<String> getFootnoteRefs();

	void setFootnoteRefs(List<String> footnoteRefs);
}
