package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * table-parameter arc from a table to a parameter; name is the name the parameter is bound to.
 */
public interface TableParameterArc extends Arcs {

	QName getNameAttribute();

	void setNameAttribute(QName name);
}
