/*
 * Declares eight checks that each take one Concept and the GrammarStore cgs, plus the rule array,
 * ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ConceptTupleGrammarWorker extends Worker {
	/**
	 * Every method here has the same parameter list, so they differ only in name, and none returns
	 * a value.
	 */
	public abstract void chkX76FT115Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkX78Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkX79Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT16Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT17Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT18Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	/**
	 * chkFT112Actionable and chkFT119Actionable repeat the signatures in ConceptGrammarWorker; a
	 * class implementing both interfaces fulfils each with one method.
	 */
	public abstract void chkFT112Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT119Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);

}
