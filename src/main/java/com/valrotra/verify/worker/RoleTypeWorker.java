/*
 * Declares six void checks on a single RoleType, all with the same parameters: the RoleType, the
 * rule array, a ScoreBook and an ErrorHamper. Two of them, chkUS58FT13Actionable and
 * chkUS139FT109Actionable, join two of the codes used in the other method names.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RoleTypeWorker extends Worker 
{
	void chkX45Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS58FT13Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS59Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS60Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS61Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS139FT109Actionable(RoleType rt, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
