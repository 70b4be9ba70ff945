package com.valrotra.jCComponents.xbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * A qname or qnameExpression child of a filter or aspect. For a qname the value is the text form
 * of the resolved name; for a qnameExpression it is the expression as written.
 */
public interface QNameModel extends XBRLEntity {

	QnameEnum getQnameType();

	void setType(QnameEnum type);

	String getValue();

	void setValue(String value);

	/**
	 * @return the value read as a name
	 */
	QName getQNameValue();
}
