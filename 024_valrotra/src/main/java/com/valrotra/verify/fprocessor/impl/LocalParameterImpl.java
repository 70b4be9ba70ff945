/*
 * Names a parameter whose value comes from a global ParameterProcessor and exposes a separate copy
 * of that processor's result.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.LocalParameter;
import com.valrotra.verify.fprocessor.ParameterProcessor;

public class LocalParameterImpl implements LocalParameter {

	private QName name = null;
	private ParameterProcessor globalParameterRef = null;
	private DataSet ds = null;
	

	public LocalParameterImpl(QName qname, ParameterProcessor globalParameterRef) {
		this.name = qname;
		this.globalParameterRef = globalParameterRef;
		// Appends System.nanoTime() digits to the prefix, changing the QName object that was
		// passed in.
		if(name.getPrefix()!=null)
			name.setPrefix(name.getPrefix()+System.nanoTime());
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
	public DataSet getResultSet() {
		// Cloned on first read and cached, so later calls return that clone even if the global
		// result changes.
		if(ds==null)
			ds = globalParameterRef.getResultSet().clone();
		return ds;
	}

	@Override
	public void setResultSet(DataSet t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setType(String type) {
		
	}
}
