/*
 * Gives a local view of a global parameter processor. The constructor appends System.nanoTime to
 * the prefix of the QName it is given, so the caller's QName object is changed as well.
 * getResultSet clones the global parameter's result on its first call and caches it; setResultSet
 * always throws.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.LocalParameter;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;

public class LocalParameterImpl implements LocalParameter {

	private QName name = null;
	private ParameterProcessor globalParameterRef  = null;
	private DataSet ds = null;
	public LocalParameterImpl(QName qname,ParameterProcessor gProcessor){
		this.name = qname;
		this.globalParameterRef = gProcessor; 
		// append System.nanoTime to the prefix to keep the name unique
		if(name.getPrefix()!=null){
			name.setPrefix(name.getPrefix()+System.nanoTime());
		}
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

		// The clone is taken only once, so later changes to the global result are not seen here.
		// The cast requires globalParameterRef to be a Bindable.
		if(ds==null){
			ds = ((Bindable<DataSet>)globalParameterRef).getResultSet().clone();
		}

		return ds;
	}

	@Override
	public void setResultSet(DataSet t) {
		throw new UnsupportedOperationException();

	}
	@Override
	public String getType(){
		return null;
	}
	@Override
	public void setType(String type){

	}
}
