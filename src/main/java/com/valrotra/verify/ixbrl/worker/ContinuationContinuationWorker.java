package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for IX-03 checks that take two Continuation objects. Results go to the ScoreBook and the
 * ErrorHamper.
 */
public interface ContinuationContinuationWorker extends Worker {
	/**
	 * IX-03 Validation for Continuation and Continuation 
	 * 
	 * @param continuation
	 * @param continuation2
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX03Actionable(Continuation continuation, Continuation continuation2, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
