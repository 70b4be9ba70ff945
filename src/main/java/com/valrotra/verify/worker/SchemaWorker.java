/*
 * Declares eight void checks that each take only a Schema, with the rule array, a ScoreBook and an
 * ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SchemaWorker extends Worker
{
	void chkUS127Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS130Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS134Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS135Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS146Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS141Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	
	/**
	 * chkFT113Actionable here lacks the GrammarStore that SchemaGrammarStoreWorker passes to its
	 * method of the same name, so a class implementing both interfaces gets two overloads.
	 */
	void chkFT106Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkFT113Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

	
}
