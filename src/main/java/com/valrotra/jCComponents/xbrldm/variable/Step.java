package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * cfi:step: a named expression of a function implementation.
 */
public interface Step extends XBRLEntity {

	void setName(QName name);

	QName getName();

	void setValue(String value);

	String getValue();
}
