/*
 * Runs a value-assertion workflow, either directly or as a Runnable on its own thread. It files
 * the outcome with the helper's error collector under the first rule it was given. While commence
 * runs, the executor publishes itself in a thread-local so that XFFLibrary functions evaluated on
 * the same thread can reach its workflow and helper. On success the VASummary data is lodged; an
 * FXQException instead becomes a single message carrying the source position of the failing
 * entity.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.fprocessor.impl.result.VASummary;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.fprocessor.workflow.WorkflowExecutor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.FXQException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("rawtypes")
public class VAWorkflowExecutor extends AbstractWorkflowExecutor<ValueAssertion> implements WorkflowExecutor<ValueAssertion>,Runnable{

	/**
	 * Only rules[0] is read, so the array must hold at least one rule.
	 */
	private Rule[] rules = null;
	private static final Logger LOGGER = LogManager
			.getLogger(VAWorkflowExecutor.class);
	public static final ThreadLocal<VAWorkflowExecutor> VAWE_TL = new ThreadLocal<VAWorkflowExecutor>();
	
	public VAWorkflowExecutor(VAWorkflow vaWorkflow, WHelper whelper,Rule[] rules) {
		// The summary takes the workflow's processor, which is null until
		// VAWorkflow.finalizeWorkflow has run, so finalize before constructing the executor.
		super(vaWorkflow,whelper,new VASummary(whelper, vaWorkflow.getVariableSetProcessor()));
		this.rules = rules;
	}

	@Override
	public void run() {
		commence();
	}
	
	@Override
	public boolean commence(){
		// Registered per thread so XFFLibrary functions called during evaluation can reach this
		// executor; the value is cleared when commence finishes.
		VAWE_TL.set(this);
		boolean status = false;
		try{
			status = super.commence();
			char[][][]data = getSummary().publish();
			// The published data is lodged whatever the returned status, together with the
			// severity and whether an assertion was unsatisfied.
			whelper.getErrorHamper().lodgeError(rules[0], data,getSummary().getSeverity(),getSummary().isUnSatisfiedAssertion());
		}catch(FXQException e){
			LOGGER.error(e.getMessage(),e);
			// For a variable set labelled "VA1", this yields "VA1 : prefix:local message", built
			// from the error's QName and message text.
			String msg =workflow.getVariableSet().getLabel() + " : " +  e.xqE.err.getPrefix() + ":" + e.xqE.err.getLocalPart() + " " + e.xqE.msg;
			whelper.getErrorHamper().lodgeError(rules[0],msg,e.xbrlEntity.getLineNumber(),e.xbrlEntity.getColNumber(),whelper.getScoreBook().getSystemId(e.xbrlEntity));
		}finally{
			// Removing the value in finally keeps a reused thread from leaving a stale executor in
			// place for later XFFLibrary calls.
			VAWE_TL.remove();
		}
		// Stays false when an FXQException was caught.
		return status;
	}

	@Override
	public void afterProcessFactVariables() {

	}

	@Override
	public void beforeProcessFactVariables() {

	}

}
