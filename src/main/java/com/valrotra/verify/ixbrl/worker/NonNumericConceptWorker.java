package com.valrotra.verify.ixbrl.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for checks that need both a non-numeric fact and the concept resolved for it.
 */
public interface NonNumericConceptWorker extends Worker{
	/**
	 * Reports a non-numeric fact whose escape flag does not match whether its
	 * concept is of type textBlockItemType.
	 */
	void chkESEF140Actionable(NonNumeric nonNumeric, Concept concept, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper);
}
