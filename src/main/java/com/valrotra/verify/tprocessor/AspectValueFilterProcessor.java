/*
 * Computes the constraint identifiers that apply to a path of bound data sets, using the workflow
 * helper, and reports failures as FXQException.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public interface AspectValueFilterProcessor {
	public List<ConstraintIdentifier> getConstraintIdentifiers(final WHelper workflowHelper,
			final List<Bindable<DataSet>> nodePathset) throws FXQException;
}
