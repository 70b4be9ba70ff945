/*
 * Runs checks on one extended link's network graph. Each check reads one of the graph's prepared
 * collections: broken arcs, duplicate arcs, dodged arc sets or isolated broken locators. Each
 * problem found is lodged under rule[0] through the ErrorHamper, with a line, a column and a
 * system id taken from the ScoreBook. The class has no fields, so the checks share no state and
 * may run in any order. getNormalizedHref serves chkUS153 by reducing a locator's resolved href to
 * its document address before the standard-taxonomy lookup.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.Graph.BrokenArc;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.GraphWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

/**
 * Implementation class for service behaviors for {@link Graph}
 */
public class GraphWorkerImpl implements GraphWorker {

	/* (non-Javadoc)
	 * @see com.valrotra.verify.worker.GraphWorker#chkX116Actionable()
	 */
	@Override
	public void chkX116Actionable(ExtendedLink exLink, Graph<NVerticeConcept,NArc<NVerticeConcept>>graph, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// Each broken arc is sorted into one variant: 1 for a missing source, 2 for a missing
		// target and 4 for a locator that resolved to no concept. Variant 3 is for an arc whose
		// ends both exist and that still did not join the graph.
		List<BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> list = graph.getBrokenArcs();
		Arcs arc = null;
		boolean errorReported = false;
		for(BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> broken: list){
			arc = broken.getArc().getArc();
			// A dimension-default arc from another extended link, where the id or the group
			// differs, is skipped. For example, an arc with extendedId L1 seen while checking link
			// L2 is not reported here.
			if(("http://xbrl.org/int/dim/arcrole/dimension-default".equals(arc.getArcRole())) && (!(arc.getExtendedId().equals(exLink.getId()) && (arc.getGroupIdentifier().equals(exLink.getGroupIdentifier()))))){
				continue;
			}
			// This resets the flag for each arc, so variant 3 depends only on what this arc's own
			// endpoints produced.
			errorReported = false;
			// An identity comparison with the EMPTY_NVERTICE sentinel marks a from label that
			// matched no vertex.
			if(broken.getSource() == NVerticeConcept.EMPTY_NVERTICE) {
				hamper.lodgeError(rule[0], new String[]{arc.getLocalName(),arc.getExtendedLinkRole(),arc.getFrom()}, arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc), 1);
			} else {
				// A source locator with an empty href is reported only when it points at a
				// different vertex. The continue then skips the target checks and variant 3 for
				// this arc.
				if((broken.getSource().getVertice() instanceof Locator) && ("".equals(((Locator)broken.getSource().getVertice()).getHref()))) {
					if(!broken.getSource().getVertice().equals(broken.getTarget().getVertice())) {
						hamper.lodgeError(rule[0], new String[]{arc.getLocalName(),arc.getExtendedLinkRole(),arc.getFrom()}, arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc), 1);
					}
					continue;
				} else if(broken.getSource().getVertice() instanceof Locator){
					// A locator with a non-empty href but no concept is reported at the locator's
					// own position. Setting errorReported keeps the same arc from also getting
					// variant 3.
					if(broken.getSource().getConcept() == null) {
						Locator loc = (Locator) broken.getSource().getVertice();
						hamper.lodgeError(rule[0], new String[]{loc.getExtendedLinkRole(),loc.getLabel(),loc.getHref()}, broken.getSource().getVertice().getLineNumber(), broken.getSource().getVertice().getColNumber(), scorebook.getSystemId(arc), 4);
						errorReported = true;
					}
				}
			}
			if(broken.getTarget() == NVerticeConcept.EMPTY_NVERTICE) {
				hamper.lodgeError(rule[0], new String[]{arc.getLocalName(),arc.getExtendedLinkRole(),arc.getTo()}, arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc), 2);
			} else {
				// An empty-href target ends this arc's processing, so variant 3 is not reached.
				if((broken.getTarget().getVertice() instanceof Locator) && ("".equals(((Locator)broken.getTarget().getVertice()).getHref()))) {
					continue;
				} else if(broken.getTarget().getVertice() instanceof Locator){
					if(broken.getTarget().getConcept() == null) {
						Locator loc = (Locator) broken.getTarget().getVertice();
						hamper.lodgeError(rule[0], new String[]{loc.getExtendedLinkRole(),loc.getLabel(),loc.getHref()}, broken.getTarget().getVertice().getLineNumber(), broken.getTarget().getVertice().getColNumber(), scorebook.getSystemId(arc), 4);
						errorReported = true;
					}
				}
			}
			// Example: both endpoints are locators that resolved to concepts, yet the arc is still
			// broken. Variant 3 is then lodged with the arc name, from, to and the link role.
			if(!errorReported&&(broken.getSource() != NVerticeConcept.EMPTY_NVERTICE) && (broken.getTarget() != NVerticeConcept.EMPTY_NVERTICE)) {
				hamper.lodgeError(rule[0], new String[]{arc.getLocalName(),arc.getFrom(),arc.getTo(),exLink.getRole()}, arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc), 3);
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.valrotra.verify.worker.GraphWorker#chkX105Actionable(com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink, com.valrotra.jCComponents.network.Graph, com.valrotra.verify.resources.Rule[], com.valrotra.verify.engine.ScoreBook, com.valrotra.verify.engine.ErrorHamper)
	 */
	@Override
	public void chkX105Actionable(ExtendedLink extendedLinkObj, Graph<NVerticeConcept,NArc<NVerticeConcept>>graph, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// Each entry in the duplicate list gets one error with the link role and the from and to
		// labels. An empty list lodges nothing.
		List<NArc<NVerticeConcept>> dupList = graph.getDuplicateArcs();
		Arcs arc = null;
		for (NArc<NVerticeConcept> nArc : dupList) {
			arc = nArc.getArc();
			hamper.lodgeError(rule[0], new String[]{extendedLinkObj.getRole(),arc.getFrom(),arc.getTo()},
					arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.valrotra.verify.worker.GraphWorker#chkX135Actionable(com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink, com.valrotra.jCComponents.network.Graph, com.valrotra.verify.resources.Rule[], com.valrotra.verify.engine.ScoreBook, com.valrotra.verify.engine.ErrorHamper)
	 */
	@Override
	public void chkX135Actionable(ExtendedLink exLink, Graph<NVerticeConcept,NArc<NVerticeConcept>>graph, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// Flags broken arcs whose source locator has a null or empty href and whose target is
		// another vertex. The error uses the locator's position but the extended link's system id.
		List<BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> list = graph.getBrokenArcs();
		Vertice loc1 = null;
		Locator loc2 = null;
		String href = null;
		for (BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> broken : list) {
			loc1 = broken.getTarget().getVertice();
			// Sources that are not locators have no href, so they are skipped.
			if(!(broken.getSource().getVertice() instanceof Locator)) {
				continue;
			}
			loc2 = (Locator) broken.getSource().getVertice();
			href = loc2.getHref();
			if(href != null && !href.isEmpty()) {continue;}
			// A broken arc from an empty-href locator back to itself is not reported.
			if(!loc1.equals(broken.getSource().getVertice())){
				hamper.lodgeError(rule[0], new String[]{loc2.getLabel()}, loc2.getLineNumber(), loc2.getColNumber(), scorebook.getSystemId(exLink));
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.valrotra.verify.worker.GraphWorker#chkUS67Actionable(com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink, com.valrotra.jCComponents.network.Graph, com.valrotra.verify.resources.Rule[], com.valrotra.verify.engine.ScoreBook, com.valrotra.verify.engine.ErrorHamper)
	 */
	@Override
	public void chkUS67Actionable(ExtendedLink extendedLinkObj, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// Flags locators whose href fragment uses the element() pointer scheme. It checks both
		// ends of each broken arc and then every isolated broken locator. For example, an href of
		// a.xsd#element(/1/2) has the fragment element(/1/2) and is flagged, while a.xsd#Assets is
		// not.
		List<BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> list = graph.getBrokenArcs();
		Vertice loc1 = null;
		Vertice loc2 = null;
		boolean errorToTarget = false;
		boolean errorToSource = false;
		Locator targetLocator = null;
		Locator sourceLocator = null;
		String targetHref = null;
		String sourceHref = null;
		URI targetURI = null;
		URI sourceURI = null;
		for (BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> brokenArc : list) {
			// The flags are reset for each arc. The locator and href variables carry values over
			// from earlier arcs, but they are read only when this arc set the matching flag.
			errorToTarget = false;
			errorToSource = false;
			loc1 = brokenArc.getTarget().getVertice();
			loc2 = brokenArc.getSource().getVertice();
			if(loc1 instanceof Locator) {
				// If an href is not a valid URI, the stack trace is printed and the flag stays
				// false, so that endpoint is not reported.
				try {
					targetLocator = (Locator)loc1;
					targetHref = targetLocator.getHref();
					if(targetHref != null) {
						targetURI = new URI(targetHref);
						// getFragment() returns null for an href without '#', and such an href is
						// not reported.
						if(targetURI.getFragment() != null && targetURI.getFragment().startsWith("element(")) {
							errorToTarget = true;
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			if(loc2 instanceof Locator) {
				try {
					sourceLocator = (Locator) loc2;
					sourceHref = sourceLocator.getHref();
					if(sourceHref != null) {
						sourceURI = new URI(sourceHref);
						if(sourceURI.getFragment() != null && sourceURI.getFragment().startsWith("element(")) {
							errorToSource = true;
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			// Target and source are reported separately, so one arc can produce two errors. The
			// message gives the href, the name, the system id and the line as text, then the href
			// again.
			if(errorToTarget == true) {
				hamper.lodgeError(rule[0],new String[]{targetHref, targetLocator.getLocalName(),scorebook.getSystemId(targetLocator),String.valueOf(targetLocator.getLineNumber()),targetHref}, targetLocator.getLineNumber(), targetLocator.getColNumber(), scorebook.getSystemId(targetLocator));				
			}
			if(errorToSource == true) {
				hamper.lodgeError(rule[0],new String[]{sourceHref, sourceLocator.getLocalName(),scorebook.getSystemId(sourceLocator),String.valueOf(sourceLocator.getLineNumber()),sourceHref}, sourceLocator.getLineNumber(), sourceLocator.getColNumber(), scorebook.getSystemId(sourceLocator));
			}
		}
		
		// The cast requires every isolated entry to wrap a Locator, because only
		// URISyntaxException is caught. These errors carry four arguments, without the trailing
		// href.
		if(!graph.getIsolatedBrokenLocator().isEmpty()){
			for(NVerticeConcept nVertice:graph.getIsolatedBrokenLocator()){
				try {
					Locator loc = (Locator) nVertice.getVertice();
					targetHref = loc.getHref();
					if(targetHref != null) {
						targetURI = new URI(targetHref);
						if(targetURI.getFragment() != null && targetURI.getFragment().startsWith("element(")) {
							hamper.lodgeError(rule[0],new String[]{targetHref, loc.getLocalName(),scorebook.getSystemId(loc),String.valueOf(loc.getLineNumber())}, loc.getLineNumber(), loc.getColNumber(), scorebook.getSystemId(loc));
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public void chkUS153Actionable(ExtendedLink extendedLinkObj,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rule,
			ScoreBook scorebook, ErrorHamper hamper) {
		if("labelLink".equals(extendedLinkObj.getLocalName())) {
			return; //this rule does not apply to label linkbases
		}
		Set<Set<NArc<NVerticeConcept>>> dogdedArcsList = graph.getDogdedArcs();
		//if there are dodged arcs in this graph
		if(!dogdedArcsList.isEmpty()) {
			for (Set<NArc<NVerticeConcept>> arcs : dogdedArcsList) {
				//the number of arcs in the dodge set has to be 1
				if(arcs.size() == 1) {
					// The label lets a continue inside the inner loop move to the next prohibiting
					// arc, which skips that arc's error.
					prohibitLoop: for (NArc<NVerticeConcept> prohibitArc : arcs) {
						//a prohibiting arc with an endpoint outside the EFM standard taxonomies
						if("prohibited".equals(prohibitArc.getArc().getUse())) {
							// The arc is considered only when at least one endpoint's document,
							// compared by scheme, host, port and path, is not a standard taxonomy.
							if(!EfmStandard.getInstance().isStandard(getNormalizedHref(prohibitArc.getSource())) || !EfmStandard.getInstance().isStandard(getNormalizedHref(prohibitArc.getTarget()))) {
								Set<NArc<NVerticeConcept>> outEdges = graph.outgoingEdgesOf(prohibitArc.getSource());
								for (NArc<NVerticeConcept> arc : outEdges) {
									// Example: the prohibiting arc has priority 2 and an
									// equivalent arc to the same target has priority 1. Since 2 >=
									// 1 holds, the arc is not reported. With priority 0 against 1,
									// the check fails and the error is lodged.
									if(prohibitArc.getTarget().equals(arc.getTarget())) {
										// An equivalent arc of lower or equal priority means the
										// prohibition takes effect, and this prohibiting arc is
										// not reported.
										if(prohibitArc.isArcEquivalent(arc) && (prohibitArc.getArc().getPriority() >= arc.getArc().getPriority())) {
											continue prohibitLoop;
										}
									}
								}
								// The message gives the arc name, from, to and link role, then
								// repeats them in reverse order for eight placeholders.
								hamper.lodgeError(rule[0], new String[]{prohibitArc.getArc().getLocalName(),prohibitArc.getArc().getFrom(),prohibitArc.getArc().getTo(),extendedLinkObj.getRole(),extendedLinkObj.getRole(),prohibitArc.getArc().getFrom(),prohibitArc.getArc().getTo(),prohibitArc.getArc().getLocalName()},
										prohibitArc.getArc().getLineNumber(), prohibitArc.getArc().getColNumber(), scorebook.getSystemId(prohibitArc.getArc()));
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * This helper method does not add the fragment part of the URI derived from the locator's href.
	 * @param locator
	 * @return URI
	 */
	private URI getNormalizedHref(NVerticeConcept locator) {
		if(locator.getResolvedLocatorHref() != null) {
			try {
				URI hrefURI = URLHandler.uriHandler(locator.getResolvedLocatorHref());
				return new URI(hrefURI.getScheme(), null, hrefURI.getHost(),hrefURI.getPort(),hrefURI.getPath(),null,null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	@Override
	public void chkFT105Actionable(ExtendedLink extendedLinkObj, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rule, ScoreBook scorebook,
			ErrorHamper hamper) {
		
		//the case for prohibited arcs
		Set<Set<NArc<NVerticeConcept>>> dogdedArcsList = graph.getDogdedArcs();
		// Every dodged set is scanned whatever its size, unlike chkUS153, which looks only at
		// single-arc sets.
		for (Set<NArc<NVerticeConcept>> prohibitedArcs : dogdedArcsList) {
			for (NArc<NVerticeConcept> arc : prohibitedArcs) {
				//only these arcroles are checked
				if(!((arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-label")) ||(arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-reference")) || (arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/essence-alias")) || (arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/similar-tuples")) || (arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/general-special")))) {
					continue;
				}
				
				// Only arcs with one of the five XBRL 2.1 arcroles above and use set to prohibited
				// are reported. The arcrole and the use value are the message arguments.
				if(arc.getArc().getUse() != null && arc.getArc().getUse().equals("prohibited")) {
					//error found
					hamper.lodgeError(rule[0], new String[]{arc.getArc().getArcRole(), arc.getArc().getUse()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scorebook.getSystemId(arc.getArc()));
				}
				
			}
		}
		
		//the case for prohibited broken arcs
		List<BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> list = graph.getBrokenArcs();
		Arcs arc = null;
		// Broken arcs go through the same arcrole filter and prohibited test as dodged arcs.
		for(BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> broken: list){
			arc = broken.getArc().getArc();
			
			//only these arcroles are checked
			if(!((arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-label")) ||(arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-reference")) || (arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/essence-alias")) || (arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/similar-tuples")) || (arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/general-special")))) {
				continue;
			}
			
			if(arc.getUse() != null && "prohibited".equals(arc.getUse())) {
				hamper.lodgeError(rule[0], new String[]{arc.getArcRole(), arc.getUse()}, arc.getLineNumber(), arc.getColNumber(), scorebook.getSystemId(arc));
			}
		}
	}
}
