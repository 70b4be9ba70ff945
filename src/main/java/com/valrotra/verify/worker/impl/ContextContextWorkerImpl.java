/*
 * chkUS0Actionable has an empty body, so for any pair of contexts it lodges no error and reads or
 * changes no score book state.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ContextContextWorker;

public class ContextContextWorkerImpl implements ContextContextWorker {
	
	
	public ContextContextWorkerImpl() {
		// Default Constructor
	}
	
	@Override
	public void chkUS0Actionable(Context context1, Context context2, Rule[] rules, ScoreBook scoreBook, ErrorHamper eh) {
		
	}
}
