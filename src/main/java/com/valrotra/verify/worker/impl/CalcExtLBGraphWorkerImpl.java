/*
 * Runs graph checks on one extended link. The cycle check hands the graph to CycleHandler and
 * lodges one error per returned cycle at the link's position, naming the first node's label and
 * the cycle's labels joined by "+". The self-loop check merges the graph's edges with the sets
 * from getDogdedArcs and reports every arc whose source and target share a concept id.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CycleHandler;
import com.valrotra.verify.worker.CalcExtLBGraphWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CalcExtLBGraphWorkerImpl extends GraphWorkerImpl implements CalcExtLBGraphWorker{

	@Override
	public void chkUS111Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorBook) {
		
		Set<String> cycleAllowedUndirectedArcRoleTypeSet = new HashSet<String>(1);
		cycleAllowedUndirectedArcRoleTypeSet.add("http://www.xbrl.org/2003/arcrole/summation-item");
		
		CycleHandler cycleHandler = new CycleHandler(graph);
		List<List<NVerticeConcept>> outputCycleList = cycleHandler.detectDirectedCycle(cycleAllowedUndirectedArcRoleTypeSet);
	
		
		for(List<NVerticeConcept> cycle : outputCycleList){

			// The first node's label is passed twice, as the first and last arguments, around the
			// joined path and the link role.
			errorBook.lodgeError(rules[0], new String[]{cycle.get(0).getVertice().getLabel(), 
					getLabelForCycleNodes(cycle),extendedLink.getRole(), 
					cycle.get(0).getVertice().getLabel()}, 
					extendedLink.getLineNumber(), extendedLink.getColNumber(), 
					scoreBook.getSystemId(extendedLink));
		}					
		
	}
	
	/**
	 * Joins node labels in order with "+" and no trailing separator, e.g. nodes labelled A, B, C
	 * give "A+B+C".
	 */
	private String getLabelForCycleNodes(List<NVerticeConcept> cycle){
		
		StringBuilder labels = new StringBuilder("");
		for(int i=0; i<cycle.size(); i++){
			
			NVerticeConcept node = cycle.get(i);
			if(i == cycle.size()-1){
				labels.append(node.getVertice().getLabel());
			}else{
				labels.append(node.getVertice().getLabel()+"+");
			}
		}
		
		return labels.toString();
		
	}

	@Override
	public void chkFT5Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorBook) {
		// Report arcs, prohibited ones included, whose source and target are the same concept
		Set<NArc<NVerticeConcept>> setEdges = graph.edgeSet();
		Iterator itr =  graph.getDogdedArcs().iterator();
		Set<NArc> edgesWithprohibted = new HashSet<NArc>();
		edgesWithprohibted.addAll(setEdges);
		while(itr.hasNext()){
			// Each element of getDogdedArcs is itself a set of arcs and is added whole; the
			// HashSet keeps arcs that are equal under equals only once.
			edgesWithprohibted.addAll((Set)itr.next());
		}
		for(NArc arc : edgesWithprohibted){
			// The error is placed at the extended link's line and column but tagged with the arc's
			// system id.
			if(graph.getEdgeSource(arc).getConcept().getId().equals(graph.getEdgeTarget(arc).getConcept().getId())){
				errorBook.lodgeError(rules[0], new String[]{arc.getArc().getFrom(), arc.getArc().getTo()}, 
						extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(arc.getArc()));
			}
		}
	}
}
