package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Footnote;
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
 * <footnote>
 * 
 */

public interface TupleFootnoteListWorker 
					extends Worker {
	
	/**
	 * Pairs one tuple with a whole list of footnotes in a single call rather than one footnote per
	 * call.
	 */
	public void chkIX39Actionable(
			Tuple tuple, 
			List<Footnote> footnotes,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
}
