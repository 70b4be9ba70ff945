/*
 * Declares one void check that receives a linkbase, a RoleRef and a RoleType, plus the rule array,
 * a ScoreBook and an ErrorHamper, so any result must go through those objects.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RoleRefRoleTypeWorker extends Worker 
{
	void chkX61Actionable(LinkbaseType refedLB, RoleRef rr, RoleType roleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper err); 
}
