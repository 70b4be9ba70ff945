/*
 * Supplies the PrimaryWorker check for an IXBRL entity as an empty implementation.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.PrimaryWorker;
import com.valrotra.verify.resources.Rule;

public class PrimaryWorkerImpl implements PrimaryWorker {
	/**
	 * Returns at once, so this check never lodges an error.
	 */
	@Override
	public void chkesTarget1Actionable(IXBRLEntity ixbrlEntity, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper) {
		// no-op
	}
}
