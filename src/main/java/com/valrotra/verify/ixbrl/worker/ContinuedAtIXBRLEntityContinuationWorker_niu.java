package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for IX-03 checks with the entity first and the Continuation second, the reverse of
 * ContinuationIXBRLEntityWorker.
 */
public interface ContinuedAtIXBRLEntityContinuationWorker_niu extends Worker {
	/**
	 * IX-03 Validation for IXBRLEntity and Continuation 
	 * 
	 * @param ixbrlEntity
	 * @param continuation
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX03Actionable(IXBRLEntity ixbrlEntity, Continuation continuation, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
