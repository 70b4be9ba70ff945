/*
 * Declares two void checks that each take one Fact, named tupleFact, with the rule array, a
 * ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface TupleFactWorker  extends Worker
{
	void chkX81Actionable(Fact tupleFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkFI114Actionable(Fact tupleFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
