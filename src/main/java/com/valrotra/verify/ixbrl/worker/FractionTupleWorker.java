package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * FractionTuple.
 * 
 *
 */
public interface FractionTupleWorker extends Worker {
	/**
	 * IX-04 (Tuple) Validation.
	 * 
	 * @param fraction
	 * @param tuple
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX04Actionable(Fraction fraction, Tuple tuple, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

	/**
	 * IX-21 (Heirarchy Tuple) Validation.
	 * 
	 * @param fraction
	 * @param tuple
	 * @param ruleList
	 * @param scoreBook
	 * @param hamper
	 */
	public void chkIX21Actionable(Fraction fraction, Tuple tuple, Rule[] ruleList, ScoreBook scoreBook, ErrorHamper hamper);

}
