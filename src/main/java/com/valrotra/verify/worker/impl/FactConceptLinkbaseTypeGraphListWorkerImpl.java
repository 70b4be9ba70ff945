/*
 * Checks, for ESEF, that concepts used by facts and concepts found in an extension's linkbase
 * graphs match. A set stored in the ScoreBook under FACT_QNAME_SET ties the checks together.
 * chkESEF62Actionable reads it to skip concepts already known as fact QNames. chkESEF63Actionable
 * and chkESEF64Actionable add the current concept to it. When the LAST_FACT score is true, they
 * walk every graph for extension concepts that are neither abstract nor in the set. Check 62 skips
 * calculation links, 63 skips definition links and 64 handles only definition links.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.FactConceptLinkbaseTypeGraphListWorker;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FactConceptLinkbaseTypeGraphListWorkerImpl implements FactConceptLinkbaseTypeGraphListWorker{

	@Override
	public void chkESEF62Actionable(Fact fact,
			Concept concept,
			LinkbaseType linkbaseType,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList,
			Rule[] rules, 
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {

		if(LinkbaseType.calculationLink == linkbaseType){
			return;
		}
		
		// Concepts already collected as fact QNames are skipped
		if(((HashSet)scoreBook.fetchScore("FACT_QNAME_SET")).contains(concept.getQName())){
			return;
		}
		
		// Finding the concept's vertex in any graph ends the check with no error, so only a
		// concept absent from every graph is reported.
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
			// Search against each graphs
			NVerticeConcept nc = null;
			// The probe locator takes each graph's extended link role, so membership is tested
			// graph by graph.
			Locator locator = new LocatorImpl("DUMMY_STORE");
			locator.setExtendedLinkRole(graph.getExtendedLinkRole());

			nc = new NVerticeConcept(concept.getQName(), (Vertice) locator);
			if (graph.vertexSet().contains(nc)) {
				return;
			} 
		}
		// Presentation links pass 1 and definition links pass 2 as the final lodgeError argument,
		// and any other linkbase type reports nothing.
		if(linkbaseType == LinkbaseType.presentationLink){
			errorHamper.lodgeError(rules[0], new String[] { concept.getQName().getLocalpart() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
		}else if(linkbaseType == LinkbaseType.definitionLink){
			errorHamper.lodgeError(rules[0], new String[] { concept.getQName().getLocalpart() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
		}
		

	}

	@Override
	public void chkESEF63Actionable(Fact fact,
			Concept concept,
			LinkbaseType linkbaseType,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList,
			Rule[] rules, 
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		if(LinkbaseType.definitionLink == linkbaseType){
			return;
		}
				
		// Last fact or not
		if(!CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT"))){
			return;
		}

		Set<QName> errorQnameSet = new HashSet<>();
		// This is the set object held by the ScoreBook itself. Adding the current concept here
		// changes what later calls see, including chkESEF62Actionable.
		Set<QName> conceptQnameSet = (HashSet)scoreBook.fetchScore("FACT_QNAME_SET");
		conceptQnameSet.add(concept.getQName());

		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
			boolean isExtendedGraph = false;
			// Filter out tuple can be a part of the graph
			for (NVerticeConcept nVertice : graph.vertexSet()) {
				// A QName is marked before any filter runs. Across all graphs of this call, each
				// QName is therefore examined once, at its first vertex, even if that vertex is
				// then skipped.
				if(!errorQnameSet.add(nVertice.getQName())){
					// Already checked
					continue;
				}
				// Skip tuples and concepts not coming from an extension source
				if("tuple".equals(nVertice.getConcept().getBaseSubstitutionGroup()) || !scoreBook.isExtendedSource(Constants.ESEF_BASE, nVertice.getVertice())){
					continue;
				}
				
				if(nVertice.getConcept().isAbstract() || conceptQnameSet.contains(nVertice.getQName())){
					// Already available or Abstract concept
					continue;
				}
				
				// Presentation links pass 1 and calculation links pass 3 as the final argument,
				// and the error is placed at the vertex's position in the linkbase rather than at
				// the fact.
				if(linkbaseType == LinkbaseType.presentationLink){
					errorHamper.lodgeError(rules[0], 
							new String[]{nVertice.getQName().getLocalpart()}, 
							nVertice.getVertice().getLineNumber(), 
							nVertice.getVertice().getColNumber(), 
							scoreBook.getSystemId(nVertice.getVertice()),
							1);
				}else if(linkbaseType == LinkbaseType.calculationLink){
					errorHamper.lodgeError(rules[0], 
							new String[]{nVertice.getQName().getLocalpart()}, 
							nVertice.getVertice().getLineNumber(), 
							nVertice.getVertice().getColNumber(), 
							scoreBook.getSystemId(nVertice.getVertice()),
							3);
				}
				
			}
		}
		
	}


	@Override
	public void chkESEF64Actionable(Fact fact,
			Concept concept,
			LinkbaseType linkbaseType,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList,
			Rule[] rules, 
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		// Last fact or not
		if(!CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT"))){
			return;
		}

		// Runs only on the last fact and only for definition links.
		if(LinkbaseType.definitionLink != linkbaseType){
			return;
		}
		
		Set<QName> errorQnameSet = new HashSet<>();
		Set<QName> conceptQnameSet = (HashSet)scoreBook.fetchScore("FACT_QNAME_SET");
		// As in chkESEF63Actionable, the current concept joins the ScoreBook's shared set before
		// the graphs are walked.
		conceptQnameSet.add(concept.getQName());
		
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
			// The cast through Object compiles for any graph, so each graph in the list must be a
			// HyperCubeGraph at runtime or this cast throws ClassCastException.
			HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcGraph = (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>) (Object) graph;
			for (NVerticeConcept nVertice : graph.vertexSet()) {
				if(errorQnameSet.contains(nVertice.getQName())){
					// Already checked
					continue;
				}
				
				// Skip concepts not coming from an extension source
				if(!scoreBook.isExtendedSource(Constants.ESEF_BASE, nVertice.getVertice())){
					continue;
				}
				
				if(nVertice.getConcept().isAbstract()  || conceptQnameSet.contains(nVertice.getQName())){
					// Already available or Abstract concept
					continue;
				}
				// The QName is marked in errorQnameSet only when reported, so every graph that
				// holds it is tested until one reports it.
				if(hcGraph.hasPrimaryElement(nVertice.getQName()) && errorQnameSet.add(nVertice.getQName())){
					// Unlike chkESEF63Actionable, no linkbase-type code is passed here.
					errorHamper.lodgeError(rules[0], 
							new String[]{nVertice.getQName().getLocalpart()}, 
							nVertice.getVertice().getLineNumber(), 
							nVertice.getVertice().getColNumber(), 
							scoreBook.getSystemId(nVertice.getVertice())
							);
				}
				
			}
		}
		
	}
}
