/*
 * Declares a worker contract that checks a fact, together with a grammar store and a tuple fact,
 * against a set of rules.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface FactGrammarTupleWorker extends Worker {
    /**
     * With no return value, any outcome has to be recorded through the scoreBook, the hamper or
     * other state.
     */
    public void chkFI126Actionable(Fact aFact, GrammarStore store, Fact tupleFact, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
}
