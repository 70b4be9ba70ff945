package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for IX-07 checks that pair a Continuation with an IXBRLEntity, checked against the given
 * rule list.
 */
public interface ContinuationIXBRLEntityWorker extends Worker {
	/**
	 * IX-07 Validation for Continuation and IXBRLEntity
	 * 
	 * @param continuation
	 * @param ixbrlEntity
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX07Actionable(Continuation continuation, IXBRLEntity ixbrlEntity, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
