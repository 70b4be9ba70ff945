/*
 * Evaluates a formula parameter into a result set. The expression comes from the policy's global
 * parameter value when one is set, and otherwise from the parameter's select attribute. A required
 * parameter with no policy value gets an empty result set and then raises
 * ParameterRequiredValueError. The constructor appends nanoTime to the prefix of the parameter's
 * own name object, and getName returns that object. compareTo always returns 0, so every parameter
 * processor ranks equal.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.ParameterRequiredValueError;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.util.Collections;
import java.util.List;

public class ParameterProcessorImpl extends AbstractFProcessor implements ParameterProcessor {

	private Parameter parameter = null;
	private String bindableName = null;

	public ParameterProcessorImpl(Parameter parameterVariable) {
		super(parameterVariable);
		this.parameter = parameterVariable;
		// append System.nanoTime to the prefix to keep the name unique
		if(parameter.getNameAttribute().getPrefix()!=null){
			parameter.getNameAttribute().setPrefix(parameter.getNameAttribute().getPrefix()+System.nanoTime());
		}
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables)
	throws FXQException
	{
		VeeryPolicy vPolicy = whelper.getScoreBook().getVeeryPolicy();
		// The empty set is stored before the throw, so callers that read the result after the
		// error get an empty set rather than null.
		if(parameter.getRequiredAttribute() && vPolicy.getGlobalParameter(getName())==null){
			
			this.setResultSet(whelper.getConnection().emptySet()); // leave an empty result set rather than null
			throw new ParameterRequiredValueError(parameter);
		}
		String select = vPolicy.getGlobalParameter(getName())!=null ? vPolicy.getGlobalParameter(getName()):parameter.getSelectAttribute();
		String dataType = parameter.getAsAttribute();
		StringBuilder sb = new StringBuilder("");
		long ts = System.currentTimeMillis();
		sb.append("try{");
		sb.append("let $_").append(ts);
		// The declared type is applied to zero or more items, e.g. an as attribute of xs:integer
		// gives "let $_ts as xs:integer* := <select>".
		if(dataType!=null){
			sb.append(" as ").append(dataType).append("*");
		}
		sb.append(" := ").append(select).append(" \n return $_").append(ts);
		// A type error raised while binding is turned into an xbrlve:parameterTypeMismatch error.
		sb.append("}catch xqt-err:XPTY0004{fn:error(xs:QName('xbrlve:parameterTypeMismatch'),'parameter type mismatch')}");
		DataSet ds = super.execute(sb.toString(),inputDataSet,Collections.EMPTY_LIST);
		this.setResultSet(ds);
	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public Parameter getParameter() {
		return parameter;
	}

	@Override
	public QName getName() {
		return this.parameter.getNameAttribute();
	}

	@Override
	public void setName(QName name) {
		throw new UnsupportedOperationException("Parameter name cannot be redefined.");
	}

	@Override
	public int compareTo(ParameterProcessor parameterProcessor) {
		return 0;
	}
	@Override
	public String getType(){
		return null;
	}
	@Override
	public void setType(String type){

	}
}
