package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * Worker for the single-Fraction checks IX-18, IX-29 and IX-35.
 */
public interface FractionWorker extends Worker {

	/**
	 * The parameter named Fraction hides the type name inside the signature. Only the name differs
	 * from NonFractionWorker.
	 */
	public void chkIX18Actionable(Fraction Fraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-29.
	 * 
	 * @param Fraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX29Actionable(Fraction Fraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-35
	 * 
	 * @param Fraction
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX35Actionable(Fraction Fraction, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);
}
