/*
 * Both checks report every fact in the supplied list. For each one they lodge rules[0] with that
 * fact's local name at that fact's position, using the system id of the outer fact. A null or
 * empty list lodges nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.FactTupleWorker;

import java.util.List;

public class FactTupleWorkerImpl implements FactTupleWorker {

	@Override
	public void chkXBRLXML5Actionable(Fact fact, List<Fact> facts, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		// The outer fact is used only for its system id, so all errors are attributed to its
		// document.
		if (facts != null && facts.size() > 0) {
			for (Fact mFact : facts) {
				eHamper.lodgeError(rules[0], new String[] {mFact.getLocalName()}, mFact.getLineNumber(),
						mFact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}
	}

	@Override
	public void chkCALC1Actionable(Fact fact, List<Fact> tupleRefList, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		// This check behaves the same way over tupleRefList, and rules must hold at least one
		// element whenever the list is non-empty.
		if (tupleRefList != null && tupleRefList.size() > 0) {
			for (Fact mFact : tupleRefList) {
				eHamper.lodgeError(rules[0], new String[] {mFact.getLocalName()}, mFact.getLineNumber(),
						mFact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}
	}

}
