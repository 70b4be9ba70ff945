package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Pairs a qualified name and a type label with a result set of type T; WHelper uses it with
 * DataSet.
 */
public interface Bindable<T> {

	public QName getName();

	public void setName(QName name);

	/**
	 * Result set bound under getName; its class is fixed by T.
	 */
	public T getResultSet();

	public void setResultSet(T resultSet);

	/**
	 * Returns the type to which the QName belongs eg Formula, Value Assertion,
	 * breakdown etc
	 *
	 *
	 * @return
	 */
	public String getType();

	/**
	 * Sets the type this bindable belongs to eg formula, value assertion, etc
	 *
	 *
	 * @param type
	 */
	public void setType(String type);

}
