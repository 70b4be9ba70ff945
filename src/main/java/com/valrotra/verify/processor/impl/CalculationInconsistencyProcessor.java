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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Processor class which do all the corresponding processing on the given data.
 *
 * @param <R> is an Extended Link object
 * @param <S> is an extended graph from which the tree model is build
 * @param <T> is an NVericeConcept object which is used in the graph
 * @param <U> is a list of Fact to be used for validating some condition on the list given
 */
public class CalculationInconsistencyProcessor <R extends ExtendedLink, S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>, T extends NVerticeConcept, U extends List<Fact>>
	extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, NVerticeConcept, List<Fact>> {
	
	private static Logger logger= LogManager.getLogger(CalculationInconsistencyProcessor.class);

	/**
	 * 
	 * @param engine This will be the object of it's Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public CalculationInconsistencyProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Collects, for each non-nil parent fact of the vertex, the matching child facts of the same
	 * base type and passes the group on when it holds more than the parent alone.
	 */
	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept vertice) {
		// Copied into a list so the edges can be accessed by index; a vertex with no outgoing arcs
		// produces nothing.
		List<NArc<NVerticeConcept>> childs = new ArrayList<>(graph.outgoingEdgesOf(vertice));
		List<Fact> calcFacts = new ArrayList<>();
		XBRLApi api = (XBRLApi) getApi();
		if (childs.size() > 0) {
			Iterator<Fact> parentFacts = api.getFactsByNameUri(vertice.getConcept().getName(), vertice.getConcept().getTargetNamespace());
			List<String> localName = new ArrayList<>();
			List<String> namespaces = new ArrayList<>();
			for (int i = 0; i < childs.size(); i++) {
				// Only children whose base type equals the parent's are summed; the others are
				// skipped.
				if (vertice.getConcept().getBaseType().equals(childs.get(i).getTarget().getConcept().getBaseType())) {
					localName.add(childs.get(i).getTarget().getConcept().getName());
					namespaces.add(childs.get(i).getTarget().getConcept().getTargetNamespace());
				}
			}
			while (parentFacts.hasNext()) {
				Fact localFact = parentFacts.next();
				// Nil parents are skipped before any lookup.
				if(Boolean.TRUE.equals(localFact.isXsiNil()))
					continue;
				// The list is reused for each parent fact, so the previous group is cleared first.
				calcFacts.clear();
				if (getScoreBook().isDuplicateFact(localFact.getGroupIdentifier(), localFact.getUniqueCode())) {
					continue;
				}

				// Starts from the fact's own context and unit, then widens to every s-equal set
				// that contains them, so children under an equivalent context or unit also match.
				Set<String> contextRef = new HashSet<>();
				Set<String> unitRef = new HashSet<>();

				contextRef.add(localFact.getContextRef());
				unitRef.add(localFact.getUnitRef());

				for(Set<String> sEqualContext : getScoreBook().getSequalContext(localFact.getGroupIdentifier())) {
					if(sEqualContext.contains(localFact.getContextRef())){
						contextRef.addAll(sEqualContext);
						break;
					}
				}

				for(Set<String> sEqualUnit : getScoreBook().getSequalUnit(localFact.getGroupIdentifier())) {
					if(sEqualUnit.contains(localFact.getUnitRef())) {
						unitRef.addAll(sEqualUnit);
						break;
					}
				}

				Iterator<Fact> childFacts = null;
				// Facts outside a tuple are searched across the whole instance; tuple members are
				// searched only within the same parent tuple. When no child names matched,
				// childFacts stays null and only the parent is in the list.
				if (localFact.getParentTuple()==null && ! localName.isEmpty()) {
					childFacts = api.getFacts(contextRef.toArray(new String[contextRef.size()]), unitRef.toArray(new String[unitRef.size()]), localName.toArray(new String[localName.size()]), namespaces.toArray(new String[namespaces.size()]));
				} else if(! localName.isEmpty()) {
					childFacts = api.getFacts(contextRef.toArray(new String[contextRef.size()]), unitRef.toArray(new String[unitRef.size()]), localName.toArray(new String[localName.size()]), namespaces.toArray(new String[namespaces.size()]), localFact.getParentTuple());
				}
				
				calcFacts.add(localFact);
				while (childFacts != null && childFacts.hasNext()) {
					Fact fact = childFacts.next();
					// The api answers from every loaded instance; only the parent's own instance counts.
					if (!localFact.getGroupIdentifier().equals(fact.getGroupIdentifier()))
						continue;
					if (getScoreBook().isDuplicateFact(fact.getGroupIdentifier(), fact.getUniqueCode())) {
						// A duplicate child drops the whole group, parent included, so the size
						// check below fails and the group is not processed.
						calcFacts.clear();
						break;
					}
					if(!Boolean.TRUE.equals(fact.isXsiNil()))
						calcFacts.add(fact);
				}
				
				// A group is processed only when it holds the parent plus at least one non-nil
				// child.
				if (calcFacts.size() > 1) {
					process(extendedLink, graph, vertice, calcFacts);
				}
			}
		}
	}

	/**
	 * Keeps facts that match either a context or a unit, not both.
	 */
	private Iterator<Fact> getFacts(List<Fact> allFacts, Set<String> contextRefs, Set<String> unitRefs) {
		List<Fact> list = new ArrayList<>();
		for (Fact f : allFacts) {
			if (contextRefs.contains(f.getContextRef()) || unitRefs.contains(f.getUnitRef())) {
				list.add(f);
			}
		}
		return list.iterator();
	}

	@Override
	public int getIteratorPosition() {
		// This processor has no iteration position to report.
		return 0;
	}

}
