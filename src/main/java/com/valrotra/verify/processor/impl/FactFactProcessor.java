package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation will be done for similar facts (A tuple consisting of facts with
 * same local name and a different context ref",xml:lang could be a part of
 * tuple.)
 * 
 *
 */
public class FactFactProcessor<R extends Fact, S extends List<Fact>> extends AbstractSecProcessor<Fact, List<Fact>> {

	private int index = -1;

	public FactFactProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Only facts with an xml:lang other than "en-US" are processed, together with their similar
	 * facts minus the fact itself.
	 */
	public void validate(Fact fact) {

		Fact[] facts = null;

		// Facts without xml:lang are skipped.
		if (fact.getXmllang() != null) {

			// If xmllang is not "en-US", collect the similar facts other than
			// this one.
			if (!"en-US".equals(fact.getXmllang())) {
				XBRLApi api = (XBRLApi) getApi();
				facts = api.getSimilarFacts(fact);
				List<Fact> similarFactList = new ArrayList<>(facts.length);
				for (Fact f : facts) {
					// Compared by unique code, so the current fact is excluded even when the API
					// returns a separate object for it.
					if (!fact.getUniqueCode().equals(f.getUniqueCode())) {
						similarFactList.add(f);
					}
				}
				process(fact, similarFactList);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}

}
