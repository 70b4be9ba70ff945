package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for the single-NonFraction checks IX-18, IX-29, IX-35, IX-33, IX-32, IX-15 and IX-25.
 * Fraction shares only IX-18, IX-29 and IX-35 of these, and IX-15 and IX-25 match NumeratorWorker
 * and DenominatorWorker.
 */
public interface NonFractionWorker extends Worker {

	public void chkIX18Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-29.
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX29Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-35
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX35Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
	
	/**
	 * IX-33
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX33Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
	
	/**
	 * IX-32
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX32Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-15 Validation.
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX15Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-25 Validation.
	 * 
	 * @param nonFraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX25Actionable(NonFraction nonFraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
	
}
