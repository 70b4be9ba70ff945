/*
 * Declares two checks, each given a Schema and a GrammarStore along with the rules, a ScoreBook
 * and an ErrorHamper. SchemaWorker also has a chkFT113Actionable, and that one takes no
 * GrammarStore.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SchemaGrammarStoreWorker extends Worker
{
	void chkUS9Actionable(Schema schema, GrammarStore grammars, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkFT113Actionable(Schema schema, GrammarStore grammars, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
