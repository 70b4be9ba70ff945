/*
 * A processor for a generic entity whose own processing step does nothing and is final, so
 * subclasses cannot add one; process simply defers to AbstractFProcessor, so any work done comes
 * from the base class.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public class DefaultFProcessor extends AbstractFProcessor {
	public DefaultFProcessor(XBRLEntity entity) {
		super(entity);
	}
	@Override
	public final void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

	}
	@Override
	public void process(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		super.process(whelper, inputDataSet, variableBindables);
	};
}
