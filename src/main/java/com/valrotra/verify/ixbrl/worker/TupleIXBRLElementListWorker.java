package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * This design representation captures the "actionables" for a pair of "Item(s)"
 * corresponding to a pair of instances belonging to the layer
 * particular structure.
 * <numerid | nonNumeric>
 */

public interface TupleIXBRLElementListWorker 
					extends Worker {
	
	
	/**
	 * All three checks pair one tuple with a list typed as IXBRLEntity, so the type admits numeric
	 * and non-numeric entries alike.
	 */
	public void chkIX30Actionable(
			Tuple tuple, 
			List<IXBRLEntity> ixbrlEntityList, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
	public void chkIX31Actionable(
			Tuple tuple, 
			List<IXBRLEntity> ixbrlEntityList, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
	public void chkIX26Actionable(
			Tuple tuple, 
			List<IXBRLEntity> ixbrlEntityList, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
}
