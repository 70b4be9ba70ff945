package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for IX-03 checks that pair a NonNumeric with a Continuation.
 */
public interface NonNumericContinuationWorker extends Worker {
	/**
	 * IX-03 Validation for NonNumeric and Continuation 
	 * 
	 * @param nonNumeric
	 * @param continuation
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX03Actionable(NonNumeric nonNumeric, Continuation continuation, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
