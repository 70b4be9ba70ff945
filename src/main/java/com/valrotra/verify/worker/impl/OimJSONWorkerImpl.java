/*
 * Implements the OimJSONWorker check chkOJ1Actionable with an empty body, so a call records no
 * score and lodges no error.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.OimJSONWorker;

public class OimJSONWorkerImpl implements OimJSONWorker {

	@Override
	public void chkOJ1Actionable(Object obj, Rule[] rules,ScoreBook scoreBook, ErrorHamper errorHamper) {
	}


}
