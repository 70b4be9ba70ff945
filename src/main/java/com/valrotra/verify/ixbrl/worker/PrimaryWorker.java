package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * A design interface. SHOULD NOT BE IMPLEMENTED BY ANY CLASS INTENDED
 * TO IMPLEMENT Worker.
 * 
 * This design representation captures the "actionables" for an "Item"
 * corresponding to a non-relationship instance, with the exception of
 * ixbrl:Tuple.
 */

public interface PrimaryWorker {
	
	/**
	 * Unlike the sibling interfaces in this package, this one does not extend Worker, in line with
	 * the warning above.
	 */
	public void chkesTarget1Actionable(
			IXBRLEntity ixbrlEntity, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
}
