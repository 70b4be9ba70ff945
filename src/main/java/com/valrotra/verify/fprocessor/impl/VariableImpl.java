/*
 * Holds one variable: its resource, the QName it is bound under, the data set it evaluated to, and
 * a flag telling whether it needs variable bindings. The accessors read or write these fields
 * directly, with no checks.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.VariableResource;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.Binding;
import com.valrotra.verify.fprocessor.Variable;

public class VariableImpl<R extends VariableResource> implements Variable<R>, Binding {
	private R r = null;
	private QName name = null;
	private DataSet dataSet = null;
	/**
	 * False until requiresVariableBinding sets it; hasVariableBindings reports it.
	 */
	private boolean requiresBinding = false;

	public VariableImpl(R r, QName name) {
		this.r = r;
		this.name = name;
	}

	public static void main(String[] args) {
	}

	@Override
	public R getVariableResouce() {
		return r;
	}

	@Override
	public QName getName() {
		return name;
	}

	@Override
	public void setName(QName name) {
		this.name = name;
	}

	/**
	 * Null until setResultSet is called.
	 */
	public DataSet getResultSet() {
		return dataSet;
	}

	public void setResultSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public void setVariableResouce(R variableResouce) {
		this.r = variableResouce;
	}

	@Override
	public boolean hasVariableBindings() {
		return requiresBinding;
	}

	@Override
	public void requiresVariableBinding(boolean requiresBinding) {
		this.requiresBinding = requiresBinding;
	}
}
