/*
 * Checks the arcs leaving one vertex in a non-label extended link. Arcs that reach the same target
 * and are equivalent (same arc role, order, other attributes and weight) must not share a
 * priority. Outgoing arcs are grouped by target, and each repeated priority within an equivalent
 * group lodges the rule's error at the extended link's location.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.DocumentFragmentComparator;
import com.valrotra.verify.worker.ExtLBGraphLocWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.jgrapht.DirectedGraph;

public class ExtLBGraphLocWorkerImpl implements ExtLBGraphLocWorker {
	

	@Override
	public void chkFT102Actionable(ExtendedLink extendedLink, DirectedGraph<NVertice, NArc> dg, NVertice vertice,
			Rule[] rule, ScoreBook scorebook, ErrorHamper error) {
		/**
		 * label link is not processed
		 */
		if (extendedLink.getType().equals("labelLink") )
			return;
		
		/**
		 * Need to check if the arc's from the locator T1 has to another target with
		 * different arcRole And the all related arc become equivalent arc the priority
		 * of all all those arc should not be same.
		 *
		 */
		
		Iterator<NArc> iter = dg.outgoingEdgesOf(vertice).iterator();
		// Tracks the targets seen so far. Only the first arc to each target is stored in
		// verArcMap; later arcs to it are compared against that set without being added.
		HashSet<NVertice> visitedNodes = new HashSet<NVertice>();
		HashSet<NArc> visitedArcs=new HashSet<NArc>() ;
		HashMap<NVertice,HashSet<NArc>> verArcMap=new HashMap<NVertice,HashSet<NArc>>();
		while(iter.hasNext())
		{
			
			NArc arc=iter.next();
			if (visitedNodes.isEmpty() || !visitedNodes.contains(arc.getTarget())) {
				visitedNodes.add(arc.getTarget());
				visitedArcs=new HashSet<NArc>();
				visitedArcs.add(arc);
				verArcMap.put(arc.getTarget(),visitedArcs);
			} else{
				HashSet<NArc> inComing=verArcMap.get(arc.getTarget());
				// Example: the first arc A to target T, with priority 0, is stored. An equivalent
				// arc B to T with priority 0 makes this set {A, B}, and the second 0 lodges one
				// error.
				HashSet<NArc> equiValentArcs=getArcEquvalent(arc, inComing);
				equiValentArcs.add(arc);
				Iterator<NArc> arcIte=equiValentArcs.iterator();
				HashSet<Integer> priority=new HashSet<Integer>();
				while(arcIte.hasNext())
				{
					NArc narc=arcIte.next();
					int pri=narc.getArc().getPriority();
					if (priority.isEmpty() || !priority.contains(pri)) {
						priority.add(pri);
					}else{
						error.lodgeError(rule[0], new String[] {arc.getArc().getArcRole()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), scorebook.getSystemId(extendedLink));
					}
				}
				
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Returns the stored arcs that match arc on role, order, other attributes (per
	 * DocumentFragmentComparator) and weight. An empty result leaves only the current arc in the
	 * caller's set, which cannot clash.
	 */
	private static HashSet<NArc> getArcEquvalent(NArc arc,HashSet<NArc> visitedArcs)
	{
		HashSet<NArc> equalArcs=new HashSet<NArc>();
		
		for(NArc vArc:visitedArcs)
		{
			if (
					arc.getArc().getArcRole().equals(vArc.getArc().getArcRole()) &&
					arc.getArc().getOrderEquivalent()==vArc.getArc().getOrderEquivalent() &&
					DocumentFragmentComparator.attributeComparator(arc.getArc().getOtherAttributeList(),vArc.getArc().getOtherAttributeList()) &&
					arc.getArc().getWeight().equals(vArc.getArc().getWeight()))
			{
					equalArcs.add(vArc);
			}
			
		}
		
		
		return equalArcs;
	}

}
