/*
 * Turns faults found in an XBRL link graph into errors lodged with an ErrorHamper. The faults are
 * broken arcs, isolated broken locators and prohibiting arcs. Each check reads a list or set from
 * the Graph and filters it by arc role, use or locator href fragment. It reports through rules[0]
 * with the source line and column and a system id that ScoreBook derives from the group
 * identifier. The class holds no fields, so checks share no state and may run in any order.
 * getNormalizedHref serves chkUS153Actionable by trimming a resolved locator href to scheme, host,
 * port and path before the standard-taxonomy lookup.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphWorkerImpl implements GraphWorker {

	/**
	 * <p>Reports the broken arcs of the graph.
	 * The broken arcs can be of following kind:
	 * <ol>
	 * <li> Broken locator
	 * <li> <b> Dangling vertices </b>
	 * </ol>
	 * Or a combination of the two.
	 * </p>
	 * <p>Dangling vertice is either of:
	 * <ol>
	 * <li> <b>SOURCE</b>
	 * <li> <b>TARGET</b>
	 * </ol>
	 * </p>
	 * Dimension-default arcs are only reported for the extended link they belong to.*/
	@Override
	public void chkX116Actionable(ExtendedLink extendedLink,
								  Graph<NVerticeConcept, NArc<NVerticeConcept>> xbrlGraph,
								  Rule[] rules, ScoreBook scoreBook,
								  ErrorHamper errorHamper) {

		// Each broken arc pairs the arc with its source and target; a side that did not resolve is
		// the NVerticeConcept.EMPTY_NVERTICE sentinel, which the tests below compare by identity.
		List<Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> brokenArcs = xbrlGraph.getBrokenArcs();
		Arcs arc = null;

		for (Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> brokenArc : brokenArcs) {
		
		  arc = brokenArc.getArc().getArc();
			// Arcs with any other arcrole always pass; a dimension-default arc passes only when
			// both its extended id and its group identifier equal those of the link being checked.
			if(!"http://xbrl.org/int/dim/arcrole/dimension-default".equals(arc.getArcRole()) || 
					(arc.getExtendedId().equals( extendedLink.getId()) && 
							arc.getGroupIdentifier().equals(extendedLink.getGroupIdentifier())) ){
			// Set only by the code 4 locator branches, so that the generic code 3 report at the
			// end is not added on top of them; codes 1 and 2 leave it false.
			boolean errorReported = false;
			// Code 1 means the source is missing while the target exists; the message names the
			// arc, its link role and its from label.
			if (brokenArc.getSource() == NVerticeConcept.EMPTY_NVERTICE && brokenArc.getTarget() != NVerticeConcept.EMPTY_NVERTICE) {
				
				errorHamper.lodgeError(rules[0],
						new String[] { arc.getLocalName(),
								       arc.getExtendedLinkRole() ,
				                       arc.getFrom()},
						       arc.getLineNumber(), arc.getColNumber(),
						       scoreBook.getSystemId(arc.getGroupIdentifier()),
						       1);
				
			}else if(brokenArc.getSource().getVertice() instanceof Locator  &&
					brokenArc.getSource().getConcept() == null){
				// The source is a Locator that resolved to no concept, so the locator's own role,
				// label, href and position are reported instead of the arc's.
				Locator loc = (Locator) brokenArc.getSource().getVertice();
					errorHamper.lodgeError(rules[0], new String[]{
							loc.getExtendedLinkRole(),
							loc.getLabel(),
							loc.getHref()
					}, brokenArc.getSource().getVertice().getLineNumber(),
							brokenArc.getSource().getVertice().getColNumber(),
								scoreBook.getSystemId(arc.getGroupIdentifier()),
							4);
							errorReported = true;
			}
			// Mirrors the source tests for the target: code 2 names the to label, and the else
			// branch reports an unresolved target locator as code 4.
			if (brokenArc.getTarget() == NVerticeConcept.EMPTY_NVERTICE && brokenArc.getSource() != NVerticeConcept.EMPTY_NVERTICE) {
				errorHamper.lodgeError(rules[0],
						new String[] { arc.getLocalName(),
							           arc.getExtendedLinkRole() ,
						               arc.getTo()},
						               arc.getLineNumber(),
						               arc.getColNumber(),
						               scoreBook.getSystemId(arc.getGroupIdentifier()),
						               2);
			}else if(brokenArc.getTarget().getVertice() instanceof Locator  &&
					brokenArc.getTarget().getConcept() == null){
				Locator loc = (Locator) brokenArc.getTarget().getVertice();
					errorHamper.lodgeError(rules[0], new String[]{
							loc.getExtendedLinkRole(),
							loc.getLabel(),
							loc.getHref()
					}, brokenArc.getTarget().getVertice().getLineNumber(),
						brokenArc.getTarget().getVertice().getColNumber(),
							scoreBook.getSystemId(arc.getGroupIdentifier()),
							4);
					errorReported = true;
			}
			// Code 3 covers arcs with both ends present and no locator fault; for example, an
			// unresolved source locator with a resolved target yields only code 4, since
			// errorReported is then true.
			if (!errorReported && brokenArc.getSource() != NVerticeConcept.EMPTY_NVERTICE && brokenArc.getTarget() != NVerticeConcept.EMPTY_NVERTICE) {
				errorHamper.lodgeError(rules[0],
						new String[] { extendedLink.getRole(), 
								       arc.getLocalName(),
									   arc.getFrom(),
							           arc.getTo()},
							           arc.getLineNumber(),
							           arc.getColNumber(),
							           scoreBook.getSystemId(arc.getGroupIdentifier()),
							           3);
			}
		}
	   }
	}
	
	@Override
	public void chkUS67Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> xbrlGraph,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) 
	{   
		
		
	     // Same broken-arc list as chkX116Actionable, here screened only for locator hrefs that
	     // use an element-scheme pointer.
	     List<Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> brokenArcs = xbrlGraph.getBrokenArcs();
		 boolean targetFlag = false;
		 boolean sourceFlag = false;
		 Locator targetLoc =null;
		 Locator sourceLoc =null;
		 String targetHref = null;
		 String sourceHref = null;
		 for (Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> brokenArc : brokenArcs) {
			 // The flags are reset for every arc; the Locator and href variables keep older values
			 // but are read only when their flag was set in this pass.
			 targetFlag = false;
			 sourceFlag = false;
			 Vertice targetVertice = brokenArc.getTarget().getVertice();
			 Vertice sourceVertice = brokenArc.getSource().getVertice();
			 
			 // A target href such as "a.xsd#element(/1/2)" has the fragment "element(/1/2)" and is
			 // flagged, while "a.xsd#Assets" is not; a null href is never flagged.
			 if(targetVertice instanceof Locator){
				try {
					targetLoc=(Locator) targetVertice;
					targetHref=targetLoc.getHref();
					if (targetHref != null) {
					URI uri = new URI(targetHref);
					
					if (uri.getFragment() != null && uri.getFragment().startsWith("element("))
                        targetFlag = true;
				}
				} catch (URISyntaxException e) {
					// An href that does not parse is only printed to stderr; its flag stays false,
					// so the arc is not reported.
					e.printStackTrace();
				}
				 
		}
			 // Same fragment test applied to the source locator.
			 if(sourceVertice instanceof Locator){
					try {
						sourceLoc=(Locator) sourceVertice;
						sourceHref=sourceLoc.getHref();
						if (sourceHref != null) {
						URI uri = new URI(sourceHref);
						
						if (uri.getFragment() != null && uri.getFragment().startsWith("element("))
                            sourceFlag = true;
					}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					 
			}
			 if(targetFlag){
				 // The arguments are href, local name, system id, the line number as text and the
				 // href again; unlike chkX116Actionable, no kind code is passed.
				 errorHamper.lodgeError(rules[0],new String[]{targetHref,targetLoc.getLocalName(),
						 scoreBook.getSystemId(targetLoc.getGroupIdentifier()),
						 String.valueOf(targetLoc.getLineNumber()),targetHref},targetLoc.getLineNumber(),targetLoc.getColNumber(),
						 scoreBook.getSystemId(targetLoc.getGroupIdentifier()));
			 }
			 if(sourceFlag){
				 errorHamper.lodgeError(rules[0],new String[]{sourceHref,sourceLoc.getLocalName(),
						 scoreBook.getSystemId(sourceLoc.getGroupIdentifier()),
						 String.valueOf(sourceLoc.getLineNumber()),sourceHref},sourceLoc.getLineNumber(),sourceLoc.getColNumber(),
						 scoreBook.getSystemId(sourceLoc.getGroupIdentifier()));
			 }
		
	}
		// Locators returned by getIsolatedBrokenLocator get the same element( test, with
		// targetHref reused as scratch; their message has four arguments and no repeated href.
		if(!xbrlGraph.getIsolatedBrokenLocator().isEmpty())
		{
			for(NVerticeConcept locator:xbrlGraph.getIsolatedBrokenLocator()){
				try {
					Locator loc=(Locator)locator.getVertice();
					targetHref=loc.getHref();		
				if(targetHref!=null)
				{
					URI uri=new URI(targetHref);
		             if (uri.getFragment() != null && uri.getFragment().startsWith("element(")){
						errorHamper.lodgeError(rules[0],new String[]{targetHref,loc.getLocalName(),
								scoreBook.getSystemId(loc.getGroupIdentifier()),
								String.valueOf(loc.getLineNumber())},loc.getLineNumber(),loc.getColNumber(),
								scoreBook.getSystemId(loc.getGroupIdentifier()));  
		                     }
		                  }
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
		    }
			
		}
	}

	@Override
		public void chkUS153Actionable(
				ExtendedLink extendedLink,
				Graph<NVerticeConcept, NArc<NVerticeConcept>> xbrlGraph,
				Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) 
		{   
			// Label links are skipped entirely by this check.
			if("labelLink".equals(extendedLink.getLocalName()))
			  return;
			// Only singleton sets from getDogdedArcs are examined; sets holding two or more arcs
			// are passed over.
			Set<Set<NArc<NVerticeConcept>>> dodgedArcs = xbrlGraph.getDogdedArcs();
			if(!dodgedArcs.isEmpty())
			{
				for(Set<NArc<NVerticeConcept>> arcs:dodgedArcs)
				{
					if(arcs.size()==1)
					{
						prohibitLoop: for(NArc<NVerticeConcept> prohibitArc:arcs)
						{
							// A prohibited arc is exempt when both of its ends normalize to hrefs
							// that EfmStandard treats as standard; if only one end is standard, it
							// is still checked.
							if("prohibited".equals(prohibitArc.getArc().getUse())&&
									!(EfmStandard.getInstance().isStandard(getNormalizedHref((NVerticeConcept) prohibitArc.getSource()))&&
									EfmStandard.getInstance().isStandard(getNormalizedHref((NVerticeConcept) prohibitArc.getTarget())))){
								// The error is withheld when an outgoing edge of the same source
								// reaches the same target, is equivalent and has priority no
								// higher than the prohibiting arc.
								Set<NArc<NVerticeConcept>> outEdges=xbrlGraph.outgoingEdgesOf(prohibitArc.getSource());
								for(NArc<NVerticeConcept> arc:outEdges){
									// an equivalent arc of lower or equal priority skips this prohibiting arc
									 if(prohibitArc.getTarget().equals(arc.getTarget())&&((NArc) prohibitArc).isArcEquivalent(arc)&&
										 	prohibitArc.getArc().getPriority()>=((NArc) arc).getArc().getPriority()){
										continue prohibitLoop;
									}
								}
								// The role, from, to and local name appear twice to fill the rule
								// message's placeholders in its order.
								errorHamper.lodgeError(rules[0],new String[]{prohibitArc.getArc().getLocalName(),
										prohibitArc.getArc().getFrom(),
										prohibitArc.getArc().getTo(),
										extendedLink.getRole(),extendedLink.getRole(),
										prohibitArc.getArc().getFrom(),
										prohibitArc.getArc().getTo(),
										prohibitArc.getArc().getLocalName()},prohibitArc.getArc().getLineNumber(),
										prohibitArc.getArc().getColNumber(),scoreBook.getSystemId(prohibitArc.getArc().getGroupIdentifier()));
								
								}
							}
						}
					}
				}
			}
		private URI getNormalizedHref(NVerticeConcept locator) {
			if (locator.getResolvedLocatorHref() != null) {
				try {
					URI hrefURI=URLHandler.uriHandler(locator.getResolvedLocatorHref()) ;
					return new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), 
							hrefURI.getPath(), null, null);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				
			}
			return null;
		}
		
		@Override
		public void chkFT105Actionable(
									   ExtendedLink extendedLink,
									   Graph<NVerticeConcept, NArc<NVerticeConcept>> xbrlGraph,
									   Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) 
		{
		// Two passes use the same filter: first the dodged-arc sets, then the broken arcs. Each
		// arc with one of the five listed arcroles and use "prohibited" is reported with that
		// arcrole and use as arguments.
		Set<Set<NArc<NVerticeConcept>>> dodgedArcs = xbrlGraph.getDogdedArcs();
		 for (Set<NArc<NVerticeConcept>> prohibitedArcs : dodgedArcs) {
			for (NArc<NVerticeConcept> arc : prohibitedArcs) {
				if ((arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-label")
						|| arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-reference")
						|| arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/essence-alias")
						|| arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/similar-tuples")
						|| arc.getArc().getArcRole().equals("http://www.xbrl.org/2003/arcrole/general-special"))
						&& (arc.getArc().getUse() != null && arc.getArc().getUse().equals("prohibited"))) {
					errorHamper
							.lodgeError(rules[0], new String[] { arc.getArc().getArcRole(), arc.getArc().getUse() },
									arc.getArc().getLineNumber(), arc.getArc().getColNumber(),	
									scoreBook.getSystemId(arc.getArc().getGroupIdentifier()));
				}
			}
		}
		 
		 // Second pass; it reads the raw Arcs of each broken arc directly rather than through the
		 // NArc wrapper.
		 List<Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>>> brokenArcs = xbrlGraph.getBrokenArcs();
		 Arcs arc = null;

		for (Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> brokenArc : brokenArcs) {
			arc = brokenArc.getArc().getArc();
			if ((arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-label")
					|| arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/concept-reference")
					|| arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/essence-alias")
					|| arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/similar-tuples")
					|| arc.getArcRole().equals("http://www.xbrl.org/2003/arcrole/general-special"))
					&& (arc.getUse() != null && "prohibited".equals(arc.getUse()))) {
				errorHamper.lodgeError(rules[0], new String[] { arc.getArcRole(), arc.getUse() },
						arc.getLineNumber(), arc.getColNumber(), scoreBook.getSystemId(arc.getGroupIdentifier()));
			}
		 }
	}
}
