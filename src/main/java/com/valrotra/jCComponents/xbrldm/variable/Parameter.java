package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * variable:parameter: a named value, given from outside or by its select expression, of the type
 * in its as attribute.
 */
public interface Parameter extends VariableResource {

	void setNameAttribute(QName name);

	QName getNameAttribute();

	void setSelectAttribute(String select);

	String getSelectAttribute();

	void setRequiredAttribute(boolean required);

	boolean getRequiredAttribute();

	void setAsAttribute(String as);

	String getAsAttribute();
}
