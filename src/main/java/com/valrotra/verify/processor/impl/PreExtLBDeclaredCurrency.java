/*
 * Works out once which currency units count as the declared currency of the instance and records
 * that currency's measure in the score book. It then passes each fact, its concept, linkbase type
 * and graph collection to process along with that set of unit ids. The set is computed lazily on
 * the first validate call and kept for the life of the processor. When it comes out empty, process
 * is never called.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreExtLBDeclaredCurrency<R extends Fact, S extends Concept, T extends LinkbaseType, 
U extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, V extends Set<String>> extends 
AbstractPentaProcessor<Fact, Concept, LinkbaseType, Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>, Set<String>> {

	/**
	 * Null until the first validate call; afterwards it is a set of unit ids, possibly empty.
	 */
	private Set<String> declaredCurrencyUnitRefs = null;
	private static final Logger LOGGER = LogManager.getLogger(PreExtLBDeclaredCurrency.class);
	public static final String DECLARED_CURRENCY = "DECLARED_CURRENCY";

	public PreExtLBDeclaredCurrency(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, Concept concept, LinkbaseType linkbaseType, 
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList) {
		// The group identifier of the first fact seen is the one used to look up equal-unit
		// groups.
		if (declaredCurrencyUnitRefs == null) {
			populateDeclaredCurrency(fact.getGroupIdentifier());
		}
		if (!declaredCurrencyUnitRefs.isEmpty()) {
			process(fact, concept, linkbaseType, graphList, declaredCurrencyUnitRefs);
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

	private void storeDeclaredCurrency() {
		if (!declaredCurrencyUnitRefs.isEmpty()) {
			XBRLApi api = (XBRLApi) getApi();
			try {
				// Takes the first id the set's iteration yields and the first unit for that id;
				// with several ids in the set, the choice follows HashSet order.
				Unit unit = api.getUnitById(declaredCurrencyUnitRefs.toArray(new String[0])[0]).get(0);
				if (unit != null) {
					// Stores the qname of that unit's first measure under DECLARED_CURRENCY.
					getScoreBook().updateScore(DECLARED_CURRENCY, unit.getMeasure().get(0).qname());
				}
			} catch (IOException e) {
				LOGGER.error("Unable to read the declared currency unit", e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void populateDeclaredCurrency(String groupIdentifier) {
		XBRLApi api = (XBRLApi) getApi();
		declaredCurrencyUnitRefs = new HashSet<String>();
		Iterator<Unit> unitIter = api.getUnits();
		Set<String> unitRefs = new HashSet<String>();
		Set<String> setOfEuroUnitRefs = new HashSet<String>();

		Unit unit = null;
		while (unitIter.hasNext()) {
			unit = unitIter.next();
			// Only simple units with exactly one ISO 4217 measure count as currency units; euro
			// ids are also kept aside for tie breaking.
			if (unit.getDivide() == null 
					&& unit.getMeasure().size() == 1
					&& "http://www.xbrl.org/2003/iso4217".equals(unit.getMeasure().get(0).getUri())) {
				unitRefs.add(unit.getId());
				if ("EUR".equals(unit.getMeasure().get(0).getLocalpart())) {
					setOfEuroUnitRefs.add(unit.getId());
				}
			}
		}

		// With zero or one currency unit the declared set stays empty, so nothing is stored and
		// validate skips process.
		if (unitRefs.size() > 1) {
			Map<String, Long> factCountByUnit = api.getFactCountByUnits(unitRefs);
			Map<Set<String>, Long> factCountBysEqualUnit = new HashMap<Set<String>, Long>();
			// Groups of unit ids the score book treats as equal for this group identifier; their
			// fact counts are summed.
			Set<Set<String>> sEqualUnit = getScoreBook().getSequalUnit(groupIdentifier);
			Set<String> ignoredUnit = new HashSet<String>();
			for (String unitRef : factCountByUnit.keySet()) {
				// A unit already counted as part of an equal group is not counted again.
				if (ignoredUnit.contains(unitRef)) continue;

				long count = 0;
				boolean status = false;
				for (Set<String> units : sEqualUnit) {
					if (!units.contains(unitRef)) continue;

					status = true;
					for (String u : units) {
						Long unitCount = factCountByUnit.get(u);
						if (unitCount != null) {
							count = count + unitCount;
						}
					}
					// Example: if U1 and U2 are equal with 5 and 3 facts, the group {U1,U2} gets 8
					// and U2 is later skipped.
					factCountBysEqualUnit.put(units, count);
					ignoredUnit.addAll(units);
					break;
				}

				// A unit in no equal group forms a group of its own, carrying its own fact count.
				if (!status) {
					Set<String> s = new HashSet<String>();
					s.add(unitRef);
					factCountBysEqualUnit.put(s, factCountByUnit.get(unitRef));
				}
			}
			// the group with the most facts wins; on a tie the group holding the euro units is preferred
			Map.Entry<Set<String>, Long> max = null;
			// Worked case: {USD}=4 seen first, then {EUR}=4, ends on {EUR}; {EUR}=4 seen first,
			// then {USD}=4, also ends on {EUR}, because {USD} lacks the euro ids.
			for (Map.Entry<Set<String>, Long> entry : factCountBysEqualUnit.entrySet()) {
				if (max == null) {
					max = entry;
				} else if (max.getValue() < entry.getValue() 
						|| (max.getValue().longValue() == entry.getValue().longValue() && entry.getKey().containsAll(setOfEuroUnitRefs))) {
					max = entry;
				}
			}
			// All ids of the winning group become the declared set.
			declaredCurrencyUnitRefs.addAll(max.getKey());
		}

		// Runs even when the set is empty, in which case it stores nothing.
		storeDeclaredCurrency();
	}

}
