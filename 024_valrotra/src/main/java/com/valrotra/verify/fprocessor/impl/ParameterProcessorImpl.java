/*
 * Computes a parameter's value by running its select expression, or a value supplied by the
 * policy, as XQuery, then stores the result set. The constructor suffixes the name's prefix with
 * System.nanoTime(), changing the Parameter's own QName. getName returns that QName, and
 * doProcessing uses it for policy lookups.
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

public class ParameterProcessorImpl extends AbstractFProcessor implements 	ParameterProcessor {
	
    private Parameter parameter = null;
	private String bindableName = null;
	
	public ParameterProcessorImpl(Parameter parameterVariable) {
		super(parameterVariable);
		this.parameter = parameterVariable;
		if(parameter.getNameAttribute().getPrefix()!=null)
			parameter.getNameAttribute().setPrefix(parameter.getNameAttribute().getPrefix()+System.nanoTime());
	}
	
	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		VeeryPolicy vPolicy = whelper.getScoreBook().getVeeryPolicy();
		// A required parameter with no policy value gets an empty result set before the error is
		// thrown, so its result is an empty set rather than unset.
		if(parameter.getRequiredAttribute() && vPolicy.getGlobalParameter(this.getName())==null)
		{
			this.setResultSet(whelper.getConnection().emptySet());
			throw new ParameterRequiredValueError(parameter);
		}
		// A value from the policy takes precedence over the select attribute.
		String select = vPolicy.getGlobalParameter(this.getName())!=null?vPolicy.getGlobalParameter(this.getName()):parameter.getSelectAttribute();
		String dataType=parameter.getAsAttribute();
		StringBuilder sb = new StringBuilder("");
		long ts = System.currentTimeMillis();
		sb.append("try{");
		sb.append("let $_").append(ts);
		if(dataType!=null)
			sb.append(" as ").append(dataType).append("*");
		sb.append(" := ").append(select)
		.append(" \n return $_").append(ts);
		// A type error XPTY0004 from the as check is raised again under the parameterTypeMismatch
		// code with a fixed message.
		sb.append("}catch xqt-err:XPTY0004{fn:error(xs:QName('xqt-err:parameterTypeMismatch'),'parameter type mismatch')}");
		DataSet ds = super.execute(sb.toString(), inputDataSet,Collections.EMPTY_LIST);		
	    this.setResultSet(ds);	    

	}

	@Override
	public void setParameter(Parameter parameter) {
		this.parameter=parameter;

	}

	@Override
	public Parameter getParameter() {
		return parameter;
	}


	@Override
	public QName getName() {
		return parameter.getNameAttribute();
	}

	@Override
	public void setName(QName name) {
		throw new UnsupportedOperationException(
				"Parameter name cannot be redefined.");
	}

	@Override
	public int compareTo(ParameterProcessor o) {
		// All parameter processors compare equal, so ordering by this comparator never separates
		// them.
		return 0;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setType(String type) {
		
	}
}
