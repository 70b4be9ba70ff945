/*
 * Declares three checks that each receive a pair of ArcroleType values, _at and _rep, so one type
 * can be compared with another.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ArcroleTypeCartesianWorker extends Worker{
	   /**
	    * Both parameters share one type, so the compiler will not catch _at and _rep passed in
	    * swapped order.
	    */
	   public abstract void chkX50Actionable(ArcroleType _at, ArcroleType _rep, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	   public abstract void chkUS65Actionable(ArcroleType _at, ArcroleType _rep, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	   public abstract void chkX55FT14Actionable(ArcroleType _at, ArcroleType _rep, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
