/*
 * Evaluates a typed dimension aspect's XPath, or failing that its value expression, against the
 * input data set. It holds the result as the member fragment string. The dimension and the omit
 * flag are read straight from the aspect.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.TypedDimensionAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class TypedDimensionAspectPImpl extends AbstractAspectProcessor<TypedDimensionAspect> implements
		TypedDimensionAspectProcessor {

	/**
	 * Stays null until doProcessing evaluates one of the two expressions.
	 */
	private String memberFragment = null;

	public TypedDimensionAspectPImpl(TypedDimensionAspect t) {
		super(t);
	}

	@Override
	public QName getDimension() {
		return this.t.getDimension();
	}

	@Override
	public String getTypedDimensionMemberFragment() {
		return this.memberFragment;
	}

	@Override
	public boolean isOmit() {
		return this.t.getOmit();
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		String xpString = this.t.getXpath();
		String value = this.t.getValue();
		// The XPath takes precedence. With neither expression set, both memberFragment and dataSet
		// keep their earlier values. The result is cast to String, so a non-null value of another
		// type throws ClassCastException.
		if (xpString != null) {
			this.dataSet = execute(xpString, inputDataSet, Collections.<com.valrotra.jCComponents.xml.Namespace> emptyList());
			this.memberFragment = (String) this.dataSet.getValue();
		} else if (value != null) {
			this.dataSet = execute(value, inputDataSet, Collections.<com.valrotra.jCComponents.xml.Namespace> emptyList());
			this.memberFragment = (String) this.dataSet.getValue();
		}
	}
}
