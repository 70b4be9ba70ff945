/*
 * Declares four checks over a single Tuple. Each takes the fetched rules and an ErrorHamper, with
 * a ScoreBook for context.
 */
package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

public interface TupleWorker 
			extends Worker {
	
	public void chkIX23Actionable(
			Tuple tuple,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX18Actionable(
			Tuple tuple,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX22Actionable(
			Tuple tuple,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	/**
	 * This overloads the chkIX29Actionable name, which ReferenceWorker and RelationshipWorker also
	 * declare, here for a Tuple.
	 */
	public void chkIX29Actionable(
			Tuple esource,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
}
