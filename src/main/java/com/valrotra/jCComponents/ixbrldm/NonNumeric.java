package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * An ix:nonNumeric fact. When its text goes on in ix:continuation elements, continuedAt is the id
 * of the first of them.
 */
public interface NonNumeric extends IXBRLEntity {

	String getContextRef();

	void setContextRef(String contextRef);

	String getContinuedAt();

	void setContinuedAt(String continuedAt);

	boolean isEscape();

	void setEscape(boolean escape);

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

	boolean isHidden();

	void setHidden(boolean isHidden);

	boolean isTupleChild();

	void setTupleChild(boolean isTupleChild);

	String getTextValue();

	void setTextValue(String textValue);

	String getParentIXBRLElementId();

	void setParentIXBRLElementId(String parentElementId);

	List<String> getFootnoteRefs();

	void setFootnoteRefs(List<String> footnoteRefs);

	/**
	 * Line of the fact in the inline document, where its errors are reported.
	 */
	default int getXbrlLineNumber() {
		return getLineNumber();
	}

	default int getXbrlColNumber() {
		return getColNumber();
	}
}
