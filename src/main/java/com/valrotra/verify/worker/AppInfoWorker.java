/*
 * Declares the checks run against one AppInfo schema node; each receives that node with the rule
 * array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface AppInfoWorker extends Worker
{
	/**
	 * These interface methods are implicitly public and abstract, so every implementing class must
	 * define both.
	 */
	public void chkFT117Actionable(AppInfo n, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public void chkFT118Actionable(AppInfo n, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
