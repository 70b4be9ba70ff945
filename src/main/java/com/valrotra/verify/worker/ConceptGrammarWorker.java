/*
 * Declares nine checks that each get one Concept and the GrammarStore cgs, along with the rule
 * array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * chkFT112Actionable and chkFT119Actionable also appear with the same signatures in
 * ConceptTupleGrammarWorker, so a class implementing both interfaces satisfies each pair with one
 * method body.
 */
public interface ConceptGrammarWorker extends Worker {
	public abstract void chkX103Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT112Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkFT119Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	/**
	 * The EE checks have the same shape as the rest, so adding another one needs a new method here
	 * and in each implementing class.
	 */
	public abstract void chkEE1Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkEE2Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkEE3Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkEE6Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkEE7Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkEE8Actionable(Concept c, GrammarStore cgs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
