/*
 * Declares three void checks that share one signature: a single Unit, the rule array, a ScoreBook
 * and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface UnitWorker extends Worker
{
	void chkX69Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS69Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);	
	void chkX127Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
