package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * variable:variableArc: links a variable set to a variable or parameter and gives it its name in the
 * set.
 */
public interface VariableArc extends Arcs {

	void setName(QName name);

	QName getName();
}
