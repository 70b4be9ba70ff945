/*
 * Declares one check over an IXBRLEntity paired with a Tuple, taking the same rules, ScoreBook and
 * ErrorHamper arguments as the other workers.
 */
package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

public interface TupleRefIXBRLEntityTupleWorker_niu
		extends Worker {		

	/**
	 * TupleTupleWorker declares the same name but takes two tuples.
	 */
	public void chkIX04Actionable(
			IXBRLEntity targetc,
			Tuple target,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
}
