/*
 * Declares one check on a Unit plus a boxed Boolean, factsHaveUnit; unboxing a null flag would
 * throw NullPointerException.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface UnitFactBooleanWorker extends Worker
{
	void chkFI119Actionable(Unit unit, Boolean factsHaveUnit, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
