/*
 * Resolves the member of an explicit dimension aspect to a single QName that callers read through
 * getExplicitDimensionMemberQName after doProcessing. A plain QName member is taken as it is, and
 * any other member type is evaluated as an expression against the input set and converted to
 * QNameImpl. Omit and dimension come straight from the aspect.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.ExplicitDimensionAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class ExplicitDimensionAspectPImpl
				extends AbstractAspectProcessor<ExplicitDimensionAspect> 
				implements ExplicitDimensionAspectProcessor {

	public ExplicitDimensionAspectPImpl(ExplicitDimensionAspect t) {
		super(t);
	}

	
	/**
	 * Null until doProcessing runs, and each call overwrites it, so it reflects only the latest
	 * run.
	 */
	private QName member = null;

	@Override
	public boolean isOmit() {
		return t.getOmit();
	}

	@Override
	public QName getDimension() {
		return t.getDimension();
	}

	@Override
	public QName getExplicitDimensionMemberQName() {
		return member;
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
		QNameModel qnameModel = t.getMember();
		if(qnameModel!=null){
			// Any member type other than QNAME is treated as an expression.
			if(QnameEnum.QNAME ==  qnameModel.getQnameType()){
				member = qnameModel.getQNameValue();
			} else{
				// The input set is the evaluation context and no variables are bound.
				dataSet = execute(qnameModel.getValue(), inputDataSet,Collections.emptyList());
				// The expression must produce a javax QName or null, otherwise the cast fails.
				javax.xml.namespace.QName jqn = (javax.xml.namespace.QName) dataSet.getValue();
				if(jqn !=null){
					member = new QNameImpl(jqn.getNamespaceURI(), jqn.getLocalPart(), jqn.getPrefix());
				} else {
					// An empty expression result leaves no member rather than failing.
					member = null;
				}
			}
		} else {
			member = null;
		}
	}
}
