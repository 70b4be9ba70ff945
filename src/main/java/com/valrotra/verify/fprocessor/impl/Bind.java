package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.workflow.Bindable;

/**
 * A plain binding of a value to an external query variable. Two binds are equal when their names
 * are, so a set of binds declares each variable once; the value may change after the bind is put
 * into a set.
 */
public class Bind<T> implements Bindable<T> {

	private QName name = null;
	private T resultSet = null;
	/**
	 * The declared query type, e.g. "xs:string"; null declares the variable without a type.
	 */
	private String type = null;

	public Bind(QName name, T resultSet) {
		this.name = name;
		this.resultSet = resultSet;
	}

	/**
	 * A binding declared with a query type, e.g. "xs:QName".
	 */
	public Bind(QName name, T resultSet, String type) {
		this(name, resultSet);
		this.type = type;
	}

	@Override
	public QName getName() {
		return name;
	}

	@Override
	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public T getResultSet() {
		return resultSet;
	}

	@Override
	public void setResultSet(T resultSet) {
		this.resultSet = resultSet;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Bind)) {
			return false;
		}
		QName other = ((Bind<?>) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}
}
