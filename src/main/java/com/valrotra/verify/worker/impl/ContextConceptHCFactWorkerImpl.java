/*
 * Lodges one error under the first rule for every fact the iterator yields. It applies no test to
 * the context, concept or hypercube arguments. Each message carries the fact's local name,
 * reported value, context and unit references, decimals and precision, and is placed at the fact's
 * line and column.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ContextConceptHCFactWorker;

import java.util.Iterator;

@Deprecated
public class ContextConceptHCFactWorkerImpl implements ContextConceptHCFactWorker {
	
	public ContextConceptHCFactWorkerImpl() {
		// Default Constructor
	}

	@Override
	public void chkD26Actionable(Context context, Concept concept, HypercubeModel hypercube, Iterator<Fact> facts, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper eh) {
		Fact fact = null;
		while(facts.hasNext()) {
			fact = facts.next();
			
			// Only rules[0] is read, so the rules array must hold at least one entry whenever the
			// iterator has a fact; an empty iterator lodges nothing.
			eh.lodgeError(rules[0], new String[] { fact.getLocalName(),
				fact.getReportValue(), fact.getContextRef(), 
				fact.getUnitRef(), fact.getDecimals(),fact.getPrecision() }, 
				fact.getLineNumber(), 
				fact.getColNumber(), 
				scoreBook.getSystemId(fact));
		}
	}
}
