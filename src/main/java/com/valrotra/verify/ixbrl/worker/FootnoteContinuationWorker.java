package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for IX-03 checks that pair a Footnote with a Continuation.
 */
public interface FootnoteContinuationWorker extends Worker {
	/**
	 * IX-03 Validation for Footnote and Continuation 
	 * 
	 * @param footnote
	 * @param continuation
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX03Actionable(Footnote footnote, Continuation continuation, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
