/*
 * Declares four checks that each receive one Concept alone, with no grammar store or graph, plus
 * the rule array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ConceptTupleWorker extends Worker {
	/**
	 * All four methods share this parameter list.
	 */
	public abstract void chkUS7Actionable(Concept c, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkX77FT19Actionable(Concept c, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkD11Actionable(Concept c, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkESEF56Actionable(Concept c, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
