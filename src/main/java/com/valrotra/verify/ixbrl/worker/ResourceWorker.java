package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * This deisgn representation captures the "actionables" for an "Item"
 * corresponding to a <resources> layer of file.
 */
public interface ResourceWorker
			extends Worker {

	/**
	 * Takes the whole list of resources layers in one call, so the check can compare across them.
	 */
	public void chkIX20Actionable(List<Resources> resources,
				Rule []rulesRefFetched,
				ScoreBook scoreBook,
				ErrorHamper errorHamper);
	
}
