/*
 * Declares six checks that share one signature: a linkbase, one RoleRef, the rule array, a
 * ScoreBook and an ErrorHamper. Each returns void, so none can hand back a result except through
 * the objects passed in.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RoleRefWorker extends Worker 
{
	void chkX56Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX57Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX58Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	/**
	 * The order in which these methods are declared places no order on the calls; a caller chooses
	 * which checks run and when.
	 */
	void chkUS67Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX59Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS129Actionable(LinkbaseType refedLB, RoleRef rr, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
