/*
 * Declares one void check that receives a pair of RoleType objects, rt1 and rt2, together with the
 * rules, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RoleTypeRoleTypeWorker extends Worker 
{
	void chkX46Actionable(RoleType rt1, RoleType rt2, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);	
}
