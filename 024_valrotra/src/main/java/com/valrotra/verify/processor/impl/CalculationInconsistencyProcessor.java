package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Obtains the calculation facts for a parent concept: for each non-nil,
 * non-duplicate parent fact, collects the non-nil child facts in s-equal
 * contexts and units and passes them on for the consistency check.
 *
 * @param <R>
 * @param <S>
 * @param <T>
 * @param <U>
 */
public class CalculationInconsistencyProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T extends NVerticeConcept, U extends List<Fact>>
		extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, NVerticeConcept, List<Fact>> {

	/**
	 * Logger for this processor.
	 */
	private static Logger logger = Logger.getLogger(CalculationInconsistencyProcessor.class);

	public CalculationInconsistencyProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept vertice) {

		// for a parent compute the total of the child facts
		List<NArc<NVerticeConcept>> childs = new ArrayList<>(graph.outgoingEdgesOf(vertice));

		List<Fact> calcFacts = new ArrayList<Fact>();
		XBRLApi api = (XBRLApi) super.getApi();

		Iterator<Fact> itr;
		Set<String> contextRef = null;

		// A parent with no outgoing calculation arcs has nothing to sum, so no parent fact is
		// looked up or checked.
		if (childs.size() > 0) {
			// get all parent facts for the current parent (vertice) concept
			Iterator<Fact> parentFacts = api.getFactsByNameUri(vertice.getConcept().getName(),
					vertice.getConcept().getTargetNamespace());
			List<String> localName = new ArrayList<String>();
			List<String> namespaces = new ArrayList<String>();
			Fact localFact;

			// Only children whose base type equals the parent's are searched for. If none match,
			// localName stays empty, no child lookup runs, calcFacts holds only the parent, and
			// process is skipped.
			for (int i = 0; i < childs.size(); i++) {
				if (vertice.getConcept().getBaseType()
						.equals(childs.get(i).getTarget().getConcept().getBaseType())) {
					localName.add(childs.get(i).getTarget().getConcept().getName());
					namespaces.add(childs.get(i).getTarget().getConcept().getTargetNamespace());
				}
			}

			while (parentFacts.hasNext()) {
				localFact = parentFacts.next();

				// nil parent facts are not checked
				if ( Boolean.TRUE.equals( localFact.isXsiNil())) {
					continue;
				}
				// Cleared for every parent fact, so facts from the previous parent fact never
				// carry over.
				calcFacts.clear();

				if (getScoreBook().isDuplicateFact(localFact.getGroupIdentifier(), localFact.getUniqueCode())) {
					continue;// ignore duplicate facts
				}

				Iterator<Set<String>> contextRefItr = null;
				Iterator<Set<String>> unitRefItr = null;
				Set<String> unitRef = new HashSet<String>();
				// The fact's own context and unit are always included, even when no s-equal group
				// contains them.
				contextRef = new HashSet<String>();
				contextRef.add(localFact.getContextRef());
				unitRef.add(localFact.getUnitRef());

				// Only the first s-equal context group that contains the fact's context is merged
				// in.
				contextRefItr = getScoreBook().getSequalContext(localFact.getGroupIdentifier()).iterator();
				while(contextRefItr.hasNext()) {
					Set<String> sEqualContext = contextRefItr.next();
					if (sEqualContext.contains(localFact.getContextRef())) {
						contextRef.addAll(sEqualContext);
						break;
					}
				}
				
				unitRefItr = getScoreBook().getSequalUnit(localFact.getGroupIdentifier()).iterator();
				while(unitRefItr.hasNext()) {
					Set<String> sEqualUnit = unitRefItr.next();
					if (sEqualUnit.contains(localFact.getUnitRef())) {
						unitRef.addAll(sEqualUnit);
						break;
					}
				}

				itr = null;
				
				// A parent fact inside a tuple only matches child facts within that same tuple.
				if (localFact.getParentTuple() == null && !localName.isEmpty()) {
					itr = api.getFacts(contextRef.toArray(new String[contextRef.size()]),
							unitRef.toArray(new String[unitRef.size()]),
							localName.toArray(new String[localName.size()]),
							namespaces.toArray(new String[namespaces.size()]));
				} else {
					// child facts of a fact inside a tuple are looked up within the same parent tuple
					if (!localName.isEmpty()) {
						itr = api.getFacts(	contextRef.toArray(new String[contextRef.size()]),
										unitRef.toArray(new String[unitRef.size()]),
										localName.toArray(new String[localName.size()]),
										namespaces.toArray(new String[namespaces.size()]), 
										localFact.getParentTuple());
					}
				}

				// The parent fact always sits at index 0, ahead of its children.
				calcFacts.add(localFact); // add the current fact to calc facts list

				while (itr!=null && itr.hasNext()) {
					Fact fact = itr.next();
					// One duplicate child discards the whole set for this parent fact, not just
					// that child.
					if (getScoreBook().isDuplicateFact(fact.getGroupIdentifier(), fact.getUniqueCode())) {
						calcFacts.clear();
						break; // ignore facts with duplicate code
					}
					if (!Boolean.TRUE.equals( fact.isXsiNil())) {
						calcFacts.add(fact);
					}
				}

				// More than one entry means the parent plus at least one non-nil child. A parent
				// with no such children is not checked.
				if (calcFacts.size() > 1) {
					process(extendedLink, graph, vertice, calcFacts);
				}
			}

		}
	}

	/**
	 * Return facts having either of context or unit reference from the list
	 * 
	 * @param allFacts
	 * @param contextRefs
	 * @param unitRefs
	 * @return iterator over the matching facts
	 */
	private Iterator<Fact> getFacts(List<Fact> allFacts, Set<String> contextRefs, Set<String> unitRefs) {
		List<Fact> list = new ArrayList<Fact>();

		for (Fact f : allFacts) {
			if (contextRefs.contains(f.getContextRef()) || unitRefs.contains(f.getUnitRef()))
				list.add(f);
		}
		return list.iterator();
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
