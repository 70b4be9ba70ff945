/*
 * Holds one member entry of an ExplicitDimensionFilter: a variable reference and a qname model for
 * the member, plus linkrole, arcrole and axis properties for relationships.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

public interface MemberModel extends XBRLEntity {
	
	void setVariable(QName variable);
	
	QName getVariable();
	
	void setQNameModel(QNameModel qNameModel);
	
	QNameModel getQNameModel();
	
	void setLinkrole(String linkrole);
	
	String getLinkrole();
	
	void setArcrole(String arcrole);
	
	String getArcrole();
	
	void setAxis(AxisEnum axis);
	
	AxisEnum getAxis();
	
}
