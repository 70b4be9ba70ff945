package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.DocumentFragmentComparator;
import com.valrotra.verify.worker.GraphLocWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Per-vertex checks on locators and resources of an extended link. Each check reports through
 * rules[0] only.
 */
public abstract class GraphLocWorkerImpl implements GraphLocWorker{

	private static final Logger LOGGER = LogManager
			.getLogger(GraphLocWorkerImpl.class);

	/* (non-Javadoc) Implementation for AX44 for checking whether each locator href specifies document in the DTS </br> Error Code:X_44
	 * @param source the extended link
	 * @param graph the arc graph
	 * @param locator the locator vertex which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkX44Actionable(ExtendedLink source,Graph<NVerticeConcept,NArc> graph,NVerticeConcept locator,Rule[] rules,ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(locator.getVertice() instanceof Locator){
			if(((Locator)locator.getVertice()).getHref()!=null && !((Locator)locator.getVertice()).getHref().isEmpty()){
				// The document part is the text before the first "#": "a.xsd#c1" gives "a.xsd". An
				// href such as "#c1" gives "" and refers to the same document, so it is not
				// checked.
				if(!"".equals(((Locator)locator.getVertice()).getHref().split("#")[0])){
					// The match is case sensitive, so "a.XSD" is reported. The final argument 2
					// marks this case apart from the missing-href case below.
					if(!((Locator)locator.getVertice()).getHref().split("#")[0].endsWith(".xsd") && !((Locator)locator.getVertice()).getHref().split("#")[0].endsWith(".xml")){
						errorHamper.lodgeError(rules[0], new String[] {((Locator)locator.getVertice()).getHref(),((Locator)locator.getVertice()).getLabel()}, locator.getVertice().getLineNumber(), locator.getVertice().getColNumber(), scoreBook.getSystemId(source), 2);
					}
				}
			}
			else{
					// With no href, the locator is excused only when a broken arc using its label
					// as from or to has both ends equal to EMPTY_NVERTICE. Otherwise the label
					// alone is reported with final argument 1.
					for(Graph.BrokenArc<NVerticeConcept,NArc> brokenArc: graph.getBrokenArcs()){
						if(locator.getVertice().getLabel().equals(brokenArc.getArc().getArc().getFrom()) || locator.getVertice().getLabel().equals(brokenArc.getArc().getArc().getTo()))
						{
							if(NVerticeConcept.EMPTY_NVERTICE.equals(brokenArc.getSource()) && NVerticeConcept.EMPTY_NVERTICE.equals(brokenArc.getTarget()))
								return;
						}
					}
				errorHamper.lodgeError(rules[0], new String[] {((Locator)locator.getVertice()).getLabel()}, locator.getVertice().getLineNumber(), locator.getVertice().getColNumber(), scoreBook.getSystemId(source), 1);
			}
		}
	}
	/**
	 * The non-greedy pattern matches each parenthesised part separately. In "element(/1)foo(x)" it
	 * matches "(/1)" and then "(x)".
	 */
	private static String REGEX_BRACKET = "\\((.*?)\\)";
	private static Pattern PATTERN_BRACKET = Pattern.compile(REGEX_BRACKET);
	/* (non-Javadoc) Implementation for X120 for checking whether the fragment identifier complies with the Shorthand Pointer scheme.
	 * @param source the extended link
	 * @param graph the arc graph
	 * @param locator the locator vertex which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkX120Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,NVerticeConcept locator, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (locator.getVertice() instanceof Locator) {
			String url = ((Locator) locator.getVertice()).getHref();
			if (url == null) {
				return;
			}
			String fragment ="";
			// Without "#", indexOf returns -1 and substring(0) keeps the whole href, which is then
			// scanned as a fragment.
			fragment = url.substring(url.indexOf("#")+1);
			Matcher matcher = PATTERN_BRACKET.matcher(fragment);
			int start=0;
		    int end=-1;
		    // The text between the end of the previous match and this "(" is taken as the scheme
		    // name. "element(/1)foo(x)" yields "element" and then "foo", and is reported. A
		    // shorthand pointer has no parentheses, never matches, and is never reported.
		    while(matcher.find()){
		    	end=matcher.start();
		    	String scheme=fragment.substring(start, end);
		    	
		    	if(!("element".equals(scheme))){
		    		errorHamper.lodgeError(rules[0], new String[] {((Locator)locator.getVertice()).getHref(),((Locator)locator.getVertice()).getLabel()}, locator.getVertice().getLineNumber(), locator.getVertice().getColNumber(), scoreBook.getSystemId(source));
		    		// At most one error per locator: scanning stops at the first scheme that is
		    		// not "element".
		    		break;
		    	}
		    	start = matcher.end();
		    
		    }
		}
	}

	/* (non-Javadoc) Implementation for AX133 for checking whether each role attribute specifies a string which is an absolute URI.</br> Error Code:X_133 
	 * @param source the extended link
	 * @param graph the arc graph
	 * @param locator the resource vertex which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkX133Actionable(ExtendedLink source, Graph<NVerticeConcept,NArc> graph ,NVerticeConcept locator, Rule[] rules, ScoreBook scoreBook,ErrorHamper errorHamper) {
		if(locator.getVertice() instanceof Resource){
			Resource resource = (Resource) locator.getVertice();
			String roleURI = resource.getRole();
			// The role is optional, so a missing role is not an error. Only relative or unparsable
			// roles are reported.
			if(roleURI==null){
				return;
			}
			try{
				URI uriRole=new URI(roleURI);
				if(!uriRole.isAbsolute()){
					errorHamper.lodgeError(rules[0], new String[]{roleURI}, resource.getLineNumber(), resource.getColNumber(), scoreBook.getSystemId(resource));
				}
			}catch(URISyntaxException e){
				errorHamper.lodgeError(rules[0], new String[]{roleURI}, resource.getLineNumber(), resource.getColNumber(), scoreBook.getSystemId(resource));
			}
		}
	}
	/* 
	 * Implementation for FT.12 for checking whether each resource has role attribute with value from approved role resources.</br> Error Code: FT_12
	 * @param source the extended link
	 * @param graph the arc graph
	 * @param locator the resource vertex which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkFT12Actionable(ExtendedLink source, Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		if(locator.getVertice() instanceof Resource){
			// A resource without a role passes this check. The system id is passed as null, so the
			// error carries no document.
			if(((Resource)locator.getVertice()).getRole()!=null && !(Constants.FRTA_LRR_APPROVED_RESOURCE_ROLES.contains(((Resource)locator.getVertice()).getRole()))){
				
				errorHamper.lodgeError(rules[0],new String[]{((Resource) locator.getVertice()).getRole()}, locator.getVertice().getLineNumber(), 
						locator.getVertice().getColNumber(), null);
			}
		}
	}
	
	/**
	 * Implementation for AFT102 for checking whether concepts appear at most once in each non-label(PCDL). network</br>
	 *Error Code: FT_102
	 * @param source the extended link
	 * @param graph the arc graph
	 * @param vertice the vertex whose outgoing arcs are validated
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 * */
	public void chkFT102Actionable(ExtendedLink source,Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept vertice,Rule[] rules,ScoreBook scoreBook, ErrorHamper errorHamper){
		if("labelLink".equals(source.getLocalName()))
			return;
		
		Set<NArc<NVerticeConcept>> newoutEdge = graph.outgoingEdgesOf(vertice);
		
		// Copied into a list so that prohibited arcs can be appended without touching the set
		// returned by the graph.
		List<NArc<NVerticeConcept>> outEdge = new ArrayList<NArc<NVerticeConcept>>(newoutEdge);
		
		Set<Set<NArc<NVerticeConcept>>> dodgedArcs= graph.getDogdedArcs();
		
		// Arcs from getDogdedArcs are matched on their from attribute against the concept id, so
		// the vertex must carry a concept. They are appended after the regular outgoing arcs,
		// which sets the comparison order.
		for (Set<NArc<NVerticeConcept>> prohibitedArcs : dodgedArcs) {
			for (NArc<NVerticeConcept> edge : prohibitedArcs) {
				if(edge.getArc().getFrom().equals(vertice.getConcept().getId()))
					outEdge.add(edge);
			}
			
		}
		
		// Only the first arc seen for each target is stored in verArcMap. Later arcs to the same
		// target are compared with that first arc, never with each other.
		HashSet<NVertice> visitedNodes = new HashSet<NVertice>(); 
		HashSet<NArc<NVerticeConcept>> visitedArcs = new HashSet<NArc<NVerticeConcept>>(); 
		HashMap<NVertice, HashSet<NArc<NVerticeConcept>>> verArcMap = new HashMap<NVertice, HashSet<NArc<NVerticeConcept>>>(); 
		for (Iterator<NArc<NVerticeConcept>> iter = outEdge.iterator(); iter.hasNext();) {
			NArc<NVerticeConcept> arc = iter.next();
		
			if(!visitedNodes.isEmpty()&& visitedNodes.contains(arc.getTarget())){
				   HashSet<NArc<NVerticeConcept>> inComing =verArcMap.get(arc.getTarget());
				   HashSet<NArc<NVerticeConcept>> equiValentArcs =getArcEquvalent(arc, inComing);
				   Iterator<NArc<NVerticeConcept>> arcIte = equiValentArcs.iterator();
				   while(arcIte.hasNext()){
				        NArc narc  =arcIte.next();
				        int pri=narc.getArc().getPriority();
				        // An equivalent arc with lower priority than the stored one is reported.
				        // At equal priority it is reported only when it is prohibited. With higher
				        // priority nothing is reported.
				        if(arc.getArc().getPriority()<pri){
				        	 errorHamper.lodgeError(rules[0],
									new String[] {
				        			arc.getArc().getFrom(),
										arc.getArc().getTo()
									}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
									scoreBook.getSystemId(arc.getArc()));
				        }else{
				        	if(pri==arc.getArc().getPriority() && "prohibited".equals(arc.getArc().getUse()))
				        		 errorHamper.lodgeError(rules[0],
										new String[] {
				        				arc.getArc().getFrom(),
											arc.getArc().getTo()
										}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
										scoreBook.getSystemId(arc.getArc()));
				        		
				        }
				   }
			}else{
				visitedNodes.add(arc.getTarget());
			    visitedArcs = new HashSet<NArc<NVerticeConcept>>();
				visitedArcs.add( arc);
				verArcMap.put(arc.getTarget(),visitedArcs);
			}	     			
		}
	}
	/**
	 * Implementation for #AUS56 for checking whether 2.01 extended link specifies the role attribute for each resource element. Error Code:#AUS56
	 * @param extendedLink the extended link
	 * @param graph the arc graph
	 * @param nVertice the vertex which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkUS56Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept nVertice, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Vertice vertice =nVertice.getVertice();
		String role= "";
		// A resource must carry a non-empty role of its own. For any other vertex the extended
		// link's role is tested, so each such vertex of a link without a role repeats the same
		// link-level error.
		if(vertice instanceof Resource){
		role = ((Resource)vertice).getRole();
			if(role== null || role.isEmpty()){
				errorHamper.lodgeError(rules[0],
						new String[] {
						vertice.getLocalName(),
							scoreBook.getSystemId(vertice),
							String.valueOf(vertice.getLineNumber()),
							extendedLink.getRole()
						}, vertice.getLineNumber(), vertice.getColNumber(),
						scoreBook.getSystemId(vertice));
			}
		}else{
			role = extendedLink.getRole();
			
			if(role== null || role.isEmpty()){
				errorHamper.lodgeError(rules[0],
						new String[] {
						extendedLink.getLocalName(),
						scoreBook.getSystemId(extendedLink),
						String.valueOf(extendedLink.getLineNumber()),
						extendedLink.getRole()
						}, extendedLink.getLineNumber(), extendedLink.getColNumber(),
						scoreBook.getSystemId(extendedLink));
			}
		}
	}
	
	/**
	 * Method to find the equivalent priority values by comparing the incoming arcs of a Node 
	 */
	private static HashSet<NArc<NVerticeConcept>> getArcEquvalent(NArc<NVerticeConcept> arc,HashSet<NArc<NVerticeConcept>> visitedArcs){
		// Arcs are equivalent when from, to, arcrole, order equivalent, other attributes and
		// weight all match. Arcrole and weight count as matching when both are null. Priority and
		// use are not compared.
		HashSet<NArc<NVerticeConcept>> equalArcs = new HashSet<NArc<NVerticeConcept>>();
		Arcs arc1 = arc.getArc();
		Arcs arc2 = null;
		for(NArc vArc :visitedArcs){
			 arc2 = vArc.getArc();
			 if(arc1.getFrom().equals(arc2.getFrom()) && arc1.getTo().equals(arc2.getTo())
					 && ((arc1.getArcRole()==arc2.getArcRole()) || (arc1.getArcRole()!=null && arc1.getArcRole().equals(arc2.getArcRole())))
					 && arc1.getOrderEquivalent()==arc2.getOrderEquivalent() 
					 && DocumentFragmentComparator.attributeComparator(arc1.getOtherAttributeList(),arc2.getOtherAttributeList())
					 && ((arc1.getWeight()==arc2.getWeight() || (arc1.getWeight()!=null && arc1.getWeight().equals(arc2.getWeight()))))){
				 equalArcs.add(vArc);
			 }
		}		
		return equalArcs;
	}
	
	
	private Set<NArc<NVerticeConcept>>mergeEdges(Set<NArc<NVerticeConcept>> edges, List<NArc<NVerticeConcept>> dogdedArcs){
		Set<NArc<NVerticeConcept>> mergedSet = new HashSet<NArc<NVerticeConcept>>();
		mergedSet.addAll(edges);
		if(!dogdedArcs.isEmpty())
			mergedSet.addAll(dogdedArcs);
		
		return  mergedSet.isEmpty()?Collections.EMPTY_SET:mergedSet;
	}
	
	/**
	 * Implementation for AUS153 for checking whether a resource does not declare identical arcs 
	 * @param extendedLink the extended link
	 * @param graph the arc graph
	 * @param nVerticeConcept the vertex whose outgoing arcs are validated
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkUS153Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,NVerticeConcept nVerticeConcept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// Label links are skipped.
		if("labelLink".equals(extendedLink.getLocalName()))
			return;

		Set<NArc<NVerticeConcept>> outEdges = graph.outgoingEdgesOf(nVerticeConcept);

		NArc<NVerticeConcept> e1,e2,ineffectualArc=null;
		if(outEdges.size()>1){
			// Every pair is visited in both orders. The return after the first report limits the
			// check to one error per vertex.
			for (Iterator<NArc<NVerticeConcept>> it1 = outEdges.iterator(); it1.hasNext();) {
				e1= it1.next();
				for (Iterator<NArc<NVerticeConcept>> it2 = outEdges.iterator(); it2.hasNext();) {
					e2= it2.next();
					if(e1!=e2){
						if(e1.getTarget().equals(e2.getTarget()))
						{
							if(e1.isArcEquivalent(e2)){
								// On equal priority e2 is the one reported.
								ineffectualArc = (e1.getArc().getPriority() <e2.getArc().getPriority())?e1:e2;
								errorHamper.lodgeError(rules[0],
										new String[] {
										ineffectualArc.getArc().getLocalName(),
											ineffectualArc.getArc().getFrom(),
											ineffectualArc.getArc().getTo(),
											extendedLink.getRole(),
											extendedLink.getRole(),
											ineffectualArc.getArc().getFrom(),
											ineffectualArc.getArc().getTo(),
											ineffectualArc.getArc().getLocalName()
										}, ineffectualArc.getArc().getLineNumber(), ineffectualArc.getArc().getColNumber(),
										scoreBook.getSystemId(ineffectualArc.getArc()));
								return;
							}
						}
					}
				}

			}
		}

	}
	
	/**
	 * Reports locators whose href fragment uses the element() scheme.
	 */
	public void chkUS67Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept locator, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		Vertice vertice = locator.getVertice();
		if(vertice instanceof Locator){
			Locator loc = (Locator)vertice;
			if(loc.getHref()==null){
				return;
			}
			try{
				URI uri = new URI(loc.getHref());
				// Only a fragment that begins with "element(" is reported. "a.xsd#element(/1/2)"
				// is caught, while "a.xsd#xpointer(x)element(/1)" and "a.xsd#c1" are not. An href
				// that does not parse as a URI is ignored.
				if(uri.getFragment()!=null && uri.getFragment().startsWith("element(")){
					errorHamper.lodgeError(rules[0], new String[]{uri.toString(),loc.getLocalName(),scoreBook.getSystemId(loc),String.valueOf(loc.getLineNumber()),loc.getHref()}, loc.getLineNumber(), loc.getColNumber(), scoreBook.getSystemId(loc));
					return;
				}
			}catch(URISyntaxException e){
				
			}
		}
		
	}
}
