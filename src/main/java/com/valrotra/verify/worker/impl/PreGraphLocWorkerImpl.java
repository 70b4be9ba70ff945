package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.PreGraphLocWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;

/**
 * This class implements the locator checks on presentation link graphs.
 */
public class PreGraphLocWorkerImpl extends GraphLocWorkerImpl implements PreGraphLocWorker{
	
	/**
	 * Counts roots across calls for one link. It is reset only when LAST_VERTICE is true, so the
	 * same instance must see every vertice of a link in turn.
	 */
	private int rootCount=0;
	/**
	 * Once set to true by any dimension in a link, it stays true until LAST_VERTICE, so later
	 * dimensions in that link are not reported.
	 */
	private boolean isDomainItemPresent = false;
	/**
	 * The QName of each root is only ever added here and never cleared, so the set grows across
	 * links.
	 */
	private Set<String> verticeName = new HashSet<String>();
	private static final QName DOMAIN_ITEMTYPE = new QNameImpl("http://www.xbrl.org/dtr/type/non-numeric", "domainItemType", null);
	/**
	 * Overwritten by every chkFT8Actionable and chkFT11Actionable call.
	 */
	Set<NArc> setArc;
	
	/**
	 * <p>Implements logic for US 46</p>
	 * <p>Reports outgoing arcs of a locator that share the same order but point to different targets,
	 * unless both ends of the arc are standard.</p>
	 */
	@Override
	public void chkUS46Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept locator, Rule rules[],ScoreBook scoreBook, ErrorHamper errorHamper){
		Set<NArc<NVerticeConcept>> outEdges = graph.outgoingEdgesOf(locator);
		// A single outgoing arc cannot share its order with another.
		if(outEdges.size()>1) {
			NArc<NVerticeConcept> prevEdge = null;
			// Keyed by the boxed order value, so 1 and 1.0 land on the same key.
			Map<Double, NArc<NVerticeConcept>> orderdMap = new HashMap<Double, NArc<NVerticeConcept>>(outEdges.size());
			for(NArc<NVerticeConcept> edge : outEdges) {
				
				// Arcs with both ends in standard schemas never enter the map, so they neither
				// report nor collide with other arcs.
				if((EfmStandard.getInstance().isStandard(getNormalizedHref(edge.getSource())) && EfmStandard.getInstance().isStandard(getNormalizedHref(edge.getTarget()))))
					continue;
				
				// Arcs without an order are left out of the comparison.
				if(edge.getArc().getOrder()==null)
					continue;
				
				// HashMap.put returns the arc that held this order before. With three arcs at
				// order 2.0, each is compared only with the one stored just before it. Orders 1.0
				// to A and 1.0 to B report once; two arcs at 1.0 to A do not report.
				prevEdge = orderdMap.put(edge.getArc().getOrder(), edge);
				if(prevEdge !=null && !prevEdge.getTarget().equals(edge.getTarget())) {
					errorHamper.lodgeError(rules[0], new String[] { extendedLink.getRole(), 
															   edge.getArc().getOrder().toString(), 
															   scoreBook.getSystemId(prevEdge.getArc()), 
															   String.valueOf(prevEdge.getArc().getLineNumber()), 
															   String.valueOf(edge.getArc().getLineNumber()),
															   scoreBook.getSystemId(edge.getArc()), 
															   extendedLink.getRole(), 
															   edge.getArc().getFrom(), 
															   edge.getArc().getTo(),
															   edge.getArc().getOrder().toString()}, 
														      edge.getArc().getLineNumber(), 
														      edge.getArc().getColNumber(),
														      scoreBook.getSystemId(edge.getArc()));
				}
			}
		}
	}
	
	/**
	 * <p>Implements logic for US 156</p>
	 * <p>Counts the roots of the link and reports the link at its last vertice if it has more than one root.</p>
	 */
	@Override
	public void chkUS156Actionable(ExtendedLink extendedLink, 
			Graph<NVerticeConcept, NArc> graph, NVertice vertice,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// A root has no incoming arcs and at least one outgoing arc, so an isolated vertice is not
		// counted.
		if(graph.inDegreeOf((NVerticeConcept)vertice) == 0 && graph.outDegreeOf((NVerticeConcept)vertice) != 0){
			rootCount++;
			verticeName.add(((NVerticeConcept)vertice).getQName().qname());
		}

		// LAST_VERTICE marks the end of a link. The report and the reset happen then, so each link
		// starts counting at zero.
		if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_VERTICE"))){
			if(rootCount > 1){
				errorHamper.lodgeError(rules[0], new String[]{extendedLink.getRole()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
			}
			rootCount = 0;
		}
		
	}
	
	/**
	 * <p>Implements logic for ESEF 108</p>
	 * <p>Reports a primary financial statement root concept when one has already been found before.</p>
	 */
	@Override
	public void chkESEF108Actionable(ExtendedLink extendedLink, 
			Graph<NVerticeConcept, NArc> graph, NVertice vertice,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		if((vertice instanceof NVerticeConcept)){
			NVerticeConcept nc = (NVerticeConcept)vertice;
				if(CommonFunctions.isESEFFinancialConceptRoot(nc)){
					// This score-book flag is never reset here. The first root found anywhere sets
					// it, and every later root is reported.
					if(CommonFunctions.getBoolean(scoreBook.fetchScore("ESEF_MULTIPLE_PRIMARY_FINANCIAL_STMT")))
						errorHamper.lodgeError(rules[0], 
								new String[]{extendedLink.getRole(), nc.getConcept().getName()}, 
								nc.getConcept().getLineNumber(), nc.getConcept().getColNumber(), 
								scoreBook.getSystemId(nc.getConcept()));
					else
						scoreBook.updateScore("ESEF_MULTIPLE_PRIMARY_FINANCIAL_STMT", true);
				}
		}
	}
	
	/**
	 * <p>Fetches the href of a locator and normalizes it to scheme, host, port and path only</p>
	 * 
	 * @param locator locator vertice for which href has to be normalized
	 * @return the href without user info, query and fragment, or null if there is none or it can't be parsed
	 */
	private URI getNormalizedHref(NVerticeConcept locator) {
		URI hrefURI = null;
		if(locator.getResolvedLocatorHref() != null) {
			try {
				hrefURI = URLHandler.uriHandler(locator.getResolvedLocatorHref());
				// Port -1 keeps an absent port absent. Dropping the fragment makes "a.xsd#c1" and
				// "a.xsd#c2" the same schema.
				return new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
			} catch (URISyntaxException e) {
				// A parse failure falls through and returns null.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <p>Implements logic for FT 8</p>
	 * <p>Looks for pairs of outgoing arcs with the same from and to; no error is reported.</p>
	 */
	@Override
	public void chkFT8Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept vertice, Rule rules[], ScoreBook scoreBook, ErrorHamper errorHamper){
		
		setArc = graph.outgoingEdgesOf(vertice);
		List<NArc> arcList = new ArrayList<NArc>();
		arcList.addAll(setArc);
		if (setArc.size() > 1) {
			// j starts at i+1, so each unordered pair is compared once.
			for (int i = 0; i < arcList.size(); i++) {
				for (int j = i + 1; j < arcList.size(); j++) {
					if (arcList.get(i).getArc().getFrom().equals(arcList.get(j).getArc().getFrom())
							&& arcList.get(i).getArc().getTo().equals(arcList.get(j).getArc().getTo())) {

					}
				}
			}
		}
	}
	
	/**
	 * <p>Implements logic for FT 11</p>
	 * <p>If there exist multiple arcs with the same from, to and arc role and one of them has no preferredLabel then logic fails</p>
	 */	
	@Override
	public void chkFT11Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept vertice, Rule rules[], ScoreBook scoreBook, ErrorHamper errorHamper){
		setArc = graph.outgoingEdgesOf(vertice);
		List<NArc> arcList = new ArrayList<NArc>();
		arcList.addAll(setArc);
		if(setArc.size() > 1){
			for(int i=0; i <arcList.size(); i++){
				for(int j=i+1; j <arcList.size(); j++){
					if(arcList.get(i).getArc().getFrom().equals(arcList.get(j).getArc().getFrom()) && 
							arcList.get(i).getArc().getTo().equals(arcList.get(j).getArc().getTo())    &&
							arcList.get(i).getArc().getArcRole().equals(arcList.get(j).getArc().getArcRole()) && 
							(arcList.get(i).getArc().getPreferredLabel() == null || arcList.get(j).getArc().getPreferredLabel() == null)){
						// There is one report per matching pair, so three such arcs can give three
						// reports, all placed at the link.
						errorHamper.lodgeError(rules[0], new String[]{arcList.get(i).getArc().getArcRole()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
					}
				}
			}
		}
	}
	
	/**
	 * <p>Implements logic for FT 102</p>
	 * <p>If there exist multiple arcs from the same source to a target, the priorities of the collected arcs are compared.</p>
	 * <p>visitedNodes holds the targets seen so far, visitedArcs the arcs of the current target and verArcMap maps each target to its own set of arcs.</p>
	 * <p>Using isStandardSchema we differentiate the base schema and extended schema. The base schema max priority and the
	 * extended schema min priority are computed and an error is reported if the base max is greater.</p>
	 */
	@Override
	public void chkFT102Actionalbe(ExtendedLink extendedLink, DirectedGraph<NVertice, NArc> graph, NVertice vertice, Rule rules[], ScoreBook scoreBook,
			ErrorHamper errorHamper){
		int pri;
		// Label links are skipped entirely.
		if(extendedLink.getType().equals("labelLink"))
			return;

		Set<NArc> outEdge = graph.outgoingEdgesOf(vertice);
		Iterator<NArc> iter = outEdge.iterator();
		
		HashSet<NVertice> visitedNodes = new HashSet<NVertice>();
		// Each target gets its own set in verArcMap, so the comparison below covers only the arcs
		// collected so far to that target.
		HashSet<NArc> visitedArcs = new HashSet<NArc>();
		HashMap<NVertice, HashSet<NArc>> verArcMap = new HashMap<NVertice, HashSet<NArc>>();
		while(iter.hasNext()){
			NArc arc = iter.next();
			// The first arc to a target is collected. Later arcs to that target are added to its
			// set and trigger the comparison.
			if(visitedNodes.isEmpty() || 
					!visitedNodes.contains(arc.getTarget())){
				visitedNodes.add(arc.getTarget());
				visitedArcs = new HashSet<NArc>();
				visitedArcs.add(arc);
				verArcMap.put(arc.getTarget(), visitedArcs);
			}else if(!visitedNodes.isEmpty() &&
					visitedNodes.contains(arc.getTarget())){
				HashSet<NArc> inComing = verArcMap.get(arc.getTarget());
				inComing.add(arc);
				Iterator<NArc> arcIte = inComing.iterator();
				// With no base arc the maximum stays -1, and with no extension arc the minimum
				// stays 999999999, so one side missing gives no report.
				int maxPriorityBase = -1;
				int minPrirotyExt = 999999999;
				while(arcIte.hasNext()){
					NArc narc = arcIte.next();
					// An arc counts as base when the system id of its group identifier is a
					// standard schema.
					boolean isbase = scoreBook.isStandardSchema(scoreBook.getSystemId(narc.getArc().getGroupIdentifier()));
					pri = narc.getArc().getPriority();
					if(isbase){
						if(pri > maxPriorityBase){
							maxPriorityBase = pri;
						}else{
							continue;
						}
						
					}else{
						if(pri <= minPrirotyExt){
							minPrirotyExt = pri;
						}else{
							continue;
						}
					}
				}
				// A base maximum of 2 against an extension minimum of 1 reports. Equal priorities,
				// such as 0 and 0, do not.
				if (maxPriorityBase > minPrirotyExt) {
					errorHamper.lodgeError(rules[0], new String[] { arc.getArc().getArcRole() },
							extendedLink.getLineNumber(), extendedLink.getColNumber(),
							scoreBook.getSystemId(extendedLink));
				}
				}
			}
	}
	
	/**
	 * <p>Implements logic for US 158</p>
	 * <p>Reports a dimension item when no domain item has been found among the targets of its outgoing arcs
	 * since the last vertice of the previous link.</p>
	 */
	@Override
	public void chkUS158Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVertice vertice, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// Assumes the vertice is an NVerticeConcept. The substitution group is matched as a
		// prefixed string.
		if(("xbrldt:dimensionItem").equals((((NVerticeConcept)vertice).getConcept()).getSubstitutionGroup())){
			for (NArc narc: graph.outgoingEdgesOf((NVerticeConcept)vertice)){
				// Base type is matched by local name only.
				if(("domainItemType").equals(((((NVerticeConcept)narc.getTarget())).getConcept()).getBaseType())){
					isDomainItemPresent = true;
				}
			}
			if(!isDomainItemPresent)
				errorHamper.lodgeError(rules[0], new String[]{extendedLink.getRole(), vertice.getVertice().getLabel()}, 
						extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
		}
		// The reset comes after the check, so the last vertice of a link is still checked against
		// the flag for that link.
		if(CommonFunctions.getBoolean((scoreBook).fetchScore("LAST_VERTICE"))){
			this.isDomainItemPresent = false;
		}
	}
	
	/**
	 * <p>Implements logic for ESEF 38.</p> 
	 * <p>For an ESEF base concept that is not a hypercube, dimension or domain item and has several distinct incoming arcs,
	 * an error is reported if fewer than all but one of those arcs carry a preferredLabel.</p>
	 */
	
	@Override 
	public void chkESEF38Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept locator, Rule rules[],ScoreBook scoreBook, ErrorHamper errorHamper){
		
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE, locator.getVertice())){
			if(!("xbrldt:hypercubeItem").equals((locator.getConcept()).getSubstitutionGroup())){
				if(("xbrldt:dimensionItem").equals((locator.getConcept()).getSubstitutionGroup())){
					return;
				}
				// Domain items are recognised by the full QName of their type.
				if(((DOMAIN_ITEMTYPE).equals((locator.getConcept()).getType()))){
					return;
				}
				
				Set<NArc<NVerticeConcept>> inEdges = graph.incomingEdgesOf(locator);
				Set<String> edgeSet = new HashSet<String>(); 
				if(inEdges.size() > 1){
					int preferredCount = 0;
					for(NArc<NVerticeConcept> edge : inEdges) { 
						Arcs arcs = edge.getArc();
						// Group identifier plus unique code counts each arc once, even if it
						// appears more than once among the incoming edges.
						if(edgeSet.add(arcs.getGroupIdentifier() + arcs.getUniqueCode())) {
							if(edge.getArc()!=null && arcs.getPreferredLabel() != null){
								preferredCount++;
							}
						}
					}
					
					// Three distinct arcs need at least two preferredLabels, and two need one. If
					// all incoming edges reduce to one key, nothing is required.
					if(preferredCount < (edgeSet.size()-1))
						errorHamper.lodgeError(rules[0], new String[]{extendedLink.getRole(), locator.getConcept().getName()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
				}
			}
		}
	}
	
	/**
	 * <p>Implements logic for ESEF 118.</p>
	 * <p>File has an invalid period type for a balance sheet line item.
	 * <br> Criteria : All non-abstract concepts that appear in a balance sheet must be instants</p>
	 */
	@Override 
	public void chkESEF118Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept locator, Rule rules[],ScoreBook scoreBook, ErrorHamper errorHamper){
		
		// Only the balance sheet root vertice triggers the check, but it then scans every vertice
		// in the graph.
		if("ifrs-full_StatementOfFinancialPositionAbstract".equals(locator.getConcept().getId())){
			Set<NVerticeConcept> vertices = graph.vertexSet();
			Iterator<NVerticeConcept> ncIterator = vertices.iterator();
			NVerticeConcept nc = null;
			while(ncIterator.hasNext()){
				nc = ncIterator.next();
				// A null period type also fails "instant".equals and is reported.
				if(!nc.getConcept().isAbstract() && !"instant".equals(nc.getConcept().getPeriodType())){
					errorHamper.lodgeError(rules[0], new String[]{nc.getConcept().getName(), nc.getConcept().getPeriodType()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
				}
			}
			
		}
	}	

}
