/*
 * Resolves a concept aspect to a QName. A fixed QName model is used directly. Otherwise its
 * expression is evaluated against the input data set and the resulting javax QName is converted to
 * QNameImpl. getQName returns the latest result, which each doProcessing call overwrites.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.ConceptAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class ConceptAspectPImpl extends AbstractAspectProcessor<ConceptAspect> implements ConceptAspectProcessor {
	private QName qname = null;

	public ConceptAspectPImpl(ConceptAspect ca) {
		super(ca);
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		QNameModel qm = t.getQnameModel();
		if(qm.getQnameType() == QnameEnum.QNAME) {
			qname = qm.getQNameValue();
		}else {
			String query = qm.getValue();
			// The result is kept in the inherited dataSet; the cast below throws
			// ClassCastException when the value is not a javax QName.
			dataSet = execute(query, inputDataSet, Collections.EMPTY_LIST);
			javax.xml.namespace.QName jqn = (javax.xml.namespace.QName)dataSet.getValue();
			// A null result clears qname, so no concept from an earlier run is kept.
			if(jqn != null) {
				qname = new QNameImpl(jqn.getNamespaceURI(),jqn.getLocalPart(),jqn.getPrefix());
			} else {
				qname = null;
			}			
		}
	}

	@Override
	public QName getQName() {
		return qname;
	}
	
}
