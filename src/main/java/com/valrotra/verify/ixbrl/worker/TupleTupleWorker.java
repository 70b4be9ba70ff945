/*
 * Declares one check over a parent Tuple and a child Tuple, returning nothing, so results go
 * through the passed ErrorHamper.
 */
package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

public interface TupleTupleWorker 
				extends Worker {

	public void chkIX04Actionable(
				Tuple tupleParent,
				Tuple childTuple,
				Rule []rulesRefFetched,
				ScoreBook scoreBook,
				ErrorHamper errorHamper);
	
}
