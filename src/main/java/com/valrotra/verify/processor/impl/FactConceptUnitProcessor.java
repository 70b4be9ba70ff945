/*
 * Finds the unit a fact refers to and passes the fact, concept and unit on to process. The first
 * call builds a map of every unit the API returns, keyed by unit id plus group identifier, and
 * later calls reuse it.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashMap;
import java.util.Iterator;

public class FactConceptUnitProcessor<R extends Fact, S extends Concept, T extends Unit> extends AbstractTerProcessor<Fact, Concept, Unit>{

	/**
	 * Stays null until the first validate call and is never rebuilt, so units the API returns
	 * later are not seen.
	 */
	HashMap<String, Unit> unitRefMap = null;

	public FactConceptUnitProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, Concept concept) {
		if (unitRefMap == null) {
			unitRefMap = new HashMap<String, Unit>();
			XBRLApi api = (XBRLApi) getApi();
			Iterator<Unit> unitIterator = api.getUnits();
			while (unitIterator.hasNext()) {
				Unit unit = unitIterator.next();
				// Joining id and group with "##" keeps units with the same id in different
				// instances apart; for example, id U1 in group 3 gives "U1##3".
				String key = unit.getId() + "##" + unit.getGroupIdentifier();
				unitRefMap.put(key, unit);
			}
		}

		Unit unit = null;
		// Facts without a unitRef are not processed. A unitRef that matches no unit still reaches
		// process, with a null unit.
		if (fact.getUnitRef() != null) {
			String key = fact.getUnitRef() + "##" + fact.getGroupIdentifier();
			unit = unitRefMap.get(key);
			process(fact, concept, unit);
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
