/*
 * Declares one check on a pair of Unit objects, given with the rules, a ScoreBook and an
 * ErrorHamper; it returns void.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SEqualUnitWorker  extends Worker
{
	void chkX131US105F20FI117DP6Actionable(Unit object1, Unit objec2, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

}
