/*
 * For one concept vertex, collects the targets of essence-alias arcs whose concepts are compatible
 * with it. For each fact of the essence concept, it then gathers alias facts in the same or
 * s-equal contexts, within the same parent tuple when there is one. Each group is passed to
 * process, but groups holding only the essence fact are dropped.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EssenceAliasProcessor <R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>,T extends NVerticeConcept, U extends List<Fact>> extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept,NArc<NVerticeConcept>>, NVerticeConcept, List<Fact>> {
	
	
	public EssenceAliasProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}



	@Override
	public void validate(ExtendedLink t,	Graph<NVerticeConcept,NArc<NVerticeConcept>> s, NVerticeConcept vertice) {
		XBRLApi api = (XBRLApi) getApi();
		Concept essenceConcept=vertice.getConcept(); 
		Concept aliasConcept=null;
		Set<NVerticeConcept> childSet = new HashSet<NVerticeConcept>();
		List<NArc<NVerticeConcept>> arcs = new ArrayList<NArc<NVerticeConcept>>(s.outgoingEdgesOf(vertice));
		List<NArc<NVerticeConcept>>  arcList=null;
		Set<String> contextRef=null;
		
		for (NArc<NVerticeConcept> arc : arcs) {

			// An alias qualifies only if both concepts exist and both are items. Their base type
			// and period type must match, and their balance types must be both null or equal.
			if ("http://www.xbrl.org/2003/arcrole/essence-alias".equals(arc.getArc().getArcRole())) {
				aliasConcept  = arc.getTarget().getConcept();
				if (!(
						essenceConcept != null && aliasConcept != null 
						&& "item".equals(essenceConcept.getBaseSubstitutionGroup()) 
						&& "item".equals(aliasConcept.getBaseSubstitutionGroup())
						&& essenceConcept.getBaseType().equals(aliasConcept.getBaseType())
						&& essenceConcept.getPeriodType().equals(aliasConcept.getPeriodType())
						&& (essenceConcept.getBalanceType()==aliasConcept.getBalanceType() 
								|| (essenceConcept.getBalanceType() != null && aliasConcept.getBalanceType() != null && essenceConcept.getBalanceType().equals(aliasConcept.getBalanceType()))) 
					))
						continue;
				// A set is used so that several arcs to the same alias add it only once.
				childSet.add(arc.getTarget());	
			}
		}
		
		
		// With no compatible alias, no fact queries are made at all.
		if(childSet.size()>0)
		{
		Iterator<Fact> parentFacts = api.getFactsByNameUri(vertice.getConcept().getName(),vertice.getConcept().getTargetNamespace());
		// These arrays run in parallel: localName[i] and namespaces[i] describe the same alias
		// concept, in the set's iteration order.
		String[] localName = new String[childSet.size()];
		String[] namespaces = new String[childSet.size()];
		int i = 0;
		Iterator<Fact> childFacts;

		for (NVerticeConcept childVertice : childSet) {
			localName[i] = childVertice.getConcept().getName();
			namespaces[i] = childVertice.getConcept().getTargetNamespace();
			i++;
		}

		while (parentFacts.hasNext()) {
			
			Fact localFact = parentFacts.next();
			// Each fact starts a fresh context set with its own context, and only the first
			// s-equal group containing it is merged in. Example: context c1 in group {c1,c2} gives
			// {c1,c2}.
			contextRef=new HashSet<>();
			contextRef.add(localFact.getContextRef());
			for (Set<String> sEqualContext : getScoreBook().getSequalContext(localFact.getGroupIdentifier())) {
				if(sEqualContext.contains(localFact.getContextRef())){
					contextRef.addAll(sEqualContext);
					break;
				}
			}
			if(localFact.getParentTuple()==null){
				childFacts = api.getFacts(contextRef.toArray(new String[] {}),new String[] {},localName, namespaces);
			}else{
				// A fact nested in a tuple is matched only with alias facts under that same parent
				// tuple.
				childFacts = api.getFacts(contextRef.toArray(new String[] {}),new String[] {},localName, namespaces,localFact.getParentTuple());
			}
			List<Fact>	calcFacts = new ArrayList<>();
			calcFacts.add(localFact);
			while (childFacts.hasNext())
				calcFacts.add(childFacts.next());
			// A size of 1 means only the essence fact was found, so there is nothing to compare.
			if (calcFacts.size() > 1)
				process(t, s, vertice, calcFacts);
		}
		
		}
	
	}



	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
