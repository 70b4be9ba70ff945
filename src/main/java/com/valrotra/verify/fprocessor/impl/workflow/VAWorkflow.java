/*
 * Holds the setup for one value assertion on top of the shared variable-set workflow, with a
 * formula link graph and a global entity workflow. finalizeWorkflow first runs the base
 * finalization and then builds a single ValueAssertionProcessor. That processor takes the graph's
 * variable set and the satisfied and unsatisfied messages and severity held by the base class.
 * getVariableSetProcessor returns null until finalization has run, so callers must finalize before
 * asking for the processor.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.impl.ValueAssertionProcessor;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.ValueAssertionWorkflow;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

@SuppressWarnings("rawtypes")
public class VAWorkflow extends AbstractVSWorkflow<ValueAssertion> implements
		ValueAssertionWorkflow {

	/**
	 * Stays null until finalizeWorkflow completes, and after that it is built only once.
	 */
	private ValueAssertionProcessor vaP = null;
	
	public VAWorkflow(
			FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph, GlobalEntityWorkflow gew) {
		super(vaGraph,gew);
	}

	@Override
	public VariableSetProcessor<ValueAssertion> getVariableSetProcessor() {
		return vaP;
	}

	@Override
	public ValueAssertion getVariableSet() {
		return (ValueAssertion) getGraph().getVariableSet();
	}

	@Override
	public void finalizeWorkflow() throws UnResolvedVariableDepenency,
			UnResolvedCustFunDependency, XFFInvalidFunctionUse {
		super.finalizeWorkflow();
		// Runs only after the base finalization returns. If that throws a dependency or
		// function-use error, no processor is created.
		createVAProcessor();
	}

	private void createVAProcessor() {
		// A second finalizeWorkflow call keeps the first processor, so messages or severity
		// changed later are not copied into it.
		if(vaP == null){
			vaP = new ValueAssertionProcessor(getVariableSet());
			vaP.setSatisfiedMessage(assertionSatisfiedMessage);
			vaP.setUnSatisfiedMessage(assertionUnSatisfiedMessage);
			vaP.setSeverity(severity);
		}
	}
}
