/*
 * Declares one check on a Fact named tupleFact plus a boxed Boolean, tupleIsSound, which a caller
 * could pass as null.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface TupleFactBooleanWorker  extends Worker
{
	void chkFI125Actionable(Fact tupleFact, Boolean tupleIsSound, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
