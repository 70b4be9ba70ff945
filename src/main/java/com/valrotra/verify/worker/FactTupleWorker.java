/*
 * Declares two checks that receive a fact together with a list of related facts. Both return void,
 * and the shown implementation lodges one error for each fact in the list.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ScoreBook;

import java.util.List;

public interface FactTupleWorker extends Worker {

	public void chkXBRLXML5Actionable(Fact fact, List<Fact> facts, Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);
	
	public void chkCALC1Actionable(Fact fact, List<Fact> tupleRefList, Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);
}
