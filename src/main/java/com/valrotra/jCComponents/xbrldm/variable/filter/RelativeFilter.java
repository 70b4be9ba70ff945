package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * RelativeFilter: a xff:relativeFilter constraints results relative to the aspects of another variable value ( @variable attribute) 
 * which specifies the relative fact(s).
 * 
 */
public interface RelativeFilter extends AbstractFilter,DependancyContainer {

	/**
	 * The fact bound to this variable supplies the aspects to compare, which makes it a
	 * dependency.
	 */
	public void setVariable(QName variable);

	public QName getVariable();
}
