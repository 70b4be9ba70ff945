/*
 * Declares two checks that each take a pair of Context objects, object1 and object2, with the
 * rules, a ScoreBook and an ErrorHamper; both return void.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SEqualContextWorker  extends Worker
{
	void chkX74F19FI116DP5Actionable(Context object1, Context object2, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

	void chkUS107Actionable(Context object1, Context object2, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
