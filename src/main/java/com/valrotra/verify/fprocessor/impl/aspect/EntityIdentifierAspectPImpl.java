/*
 * Evaluates the scheme and value expressions of an entity-identifier aspect against the input data
 * set and keeps each single result as a string, which the getters then return.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.EntityIdentifierAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class EntityIdentifierAspectPImpl
				extends AbstractAspectProcessor<EntityIdentifierAspect>
				implements EntityIdentifierAspectProcessor {

	public EntityIdentifierAspectPImpl(EntityIdentifierAspect t) {
		super(t);
	}

	/**
	 * Both fields stay null until doProcessing runs, and each also stays null when its expression
	 * is null or empty.
	 */
	private String scheme = null;
	private String value =null;

	public String getScheme() {
		return scheme;
	}

	public String getValue() {
		return value;
	}

	public void doProcessing(WHelper whelper,DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException  {
		String schemeExpr = t.getScheme();
		String valueExpr =t.getValue();
		if(schemeExpr !=null && !"".equals(schemeExpr) ){
			// Expressions run with an empty binding list, so the variable bindables passed in are
			// not visible to them; the inherited dataSet is overwritten, leaving the value result
			// there when both run.
			dataSet = execute(schemeExpr, inputDataSet,Collections.emptyList());
			// The result is cast directly, so a non-string value fails with ClassCastException.
			scheme = (String)dataSet.getValue();
		}
		if(valueExpr !=null && !"".equals(valueExpr) ){
			dataSet = execute(valueExpr, inputDataSet,Collections.emptyList());
			value = (String)dataSet.getValue();
		}
	}
}
