package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Non Numeric.
 * 
 *
 */
public interface NonNumericWorker extends Worker {

	/**
	 * IX-18 Validation for NonNumeric.
	 * 
	 * @param nonNumeric
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX18Actionable(NonNumeric nonNumeric, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-25 Validation for NonNumeric.
	 * 
	 * @param nonNumeric
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX25Actionable(NonNumeric nonNumeric, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-29 Validation for NonNumeric.
	 * 
	 * @param nonNumeric
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX29Actionable(NonNumeric nonNumeric, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

}
