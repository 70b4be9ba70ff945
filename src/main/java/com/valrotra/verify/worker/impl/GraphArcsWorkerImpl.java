package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.GraphArcsWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Per-arc checks run over an arc graph. Each check reports through rules[0] only, so every Rule
 * array passed in needs at least one element.
 */
public abstract class GraphArcsWorkerImpl implements GraphArcsWorker{
	
	private static final Logger LOGGER = LogManager.getLogger(GraphArcsWorkerImpl.class);
	/**
	 * Implementation for AX133 for checking whether each "arcrole" attribute specifies a string which is an absolute URI. </br> Error Code:X_133
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkX133Actionable(ExtendedLink source,
			Graph<NVerticeConcept,NArc<NVerticeConcept>> graph,
			NArc<NVerticeConcept> arc,Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		String arcRoleURI=arc.getArc().getArcRole();
		try {
			// A relative arcrole and one that cannot be parsed as a URI lodge the same error with
			// the same arguments.
			URI uriRole = new URI(arcRoleURI);
			if(!uriRole.isAbsolute()){
				errorHamper.lodgeError(rules[0], new String[]{arcRoleURI}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));
			}
		}
		catch(URISyntaxException e)
		{
			// A string that does not parse as a URI is treated as not absolute and reported like a
			// relative one.
			errorHamper.lodgeError(rules[0], new String[]{arcRoleURI}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));
		}		
	}

	/**
	 * Implementation for AUS21 for checking whether each arc in a presentation, definition or calculation link specifies an "order" attribute. </br> Error Code: US_21
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkUS21Actionable(ExtendedLink source,
			Graph<NVerticeConcept,NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only presentation, definition and calculation links in the standard linkbase namespace
		// are checked. Label links, reference links and links in any other namespace are skipped.
		if("http://www.xbrl.org/2003/linkbase".equals(source.getLocalNamespace())&&(LinkbaseType.presentationLink.name().equals(source.getLocalName())
				||(LinkbaseType.definitionLink.name().equals(source.getLocalName()))
				||(LinkbaseType.calculationLink.name().equals(source.getLocalName())))){
				
				if(arc.getArc().getOrder()==null){
					// The from and to labels appear twice because the message template has two
					// slots for each.
					errorHamper.lodgeError(rules[0],
							new String[] {
						arc.getArc().getLocalName(),
							arc.getArc().getFrom(),
							arc.getArc().getTo(),
							scoreBook.getSystemId(arc.getArc()),									
							String.valueOf(arc.getArc().getLineNumber()),									
							source.getRole(),									
							arc.getArc().getFrom(),									
							arc.getArc().getTo()
						}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
						scoreBook.getSystemId(arc.getArc()));
			}
		}
		
	}

	/**
	 * Implementation for AFT6 for checking whether each extended link role has only one arcrole URI for any (PCDL)-arc.</br> Error Code: FT_6
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	@SuppressWarnings("unchecked")
	public void chkFT6Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
			// The key is built from the extended link id and the arc element name. For id "L1" and
			// a presentationArc it is "chkFT6_ArcRole_L1presentationArc", so arcroles are
			// collected per link and per arc type across calls.
			Set<String> tempArcRoleSet=(Set<String>)scoreBook.fetchScore("chkFT6_ArcRole_"+source.getId()+arc.getArc().getLocalName(), this);
			if (tempArcRoleSet == null) {
				tempArcRoleSet = new HashSet<String>();
				tempArcRoleSet.add(arc.getArc().getArcRole());
				// Only the first arc stores the set. Later arcs add to the set fetched from the
				// score book without storing it again, so the count grows only if that is the
				// stored set itself.
				scoreBook.updateScore("chkFT6_ArcRole_"+source.getId()+arc.getArc().getLocalName(), tempArcRoleSet, this);
			}else{
				tempArcRoleSet.add(arc.getArc().getArcRole());
			}
			if (scoreBook.fetchScore("chkFT6_ArcRole_"+source.getId()+arc.getArc().getLocalName(),this) != null){
				// Once a second arcrole has been seen, every later arc of that link and type
				// reports again, listing all arcroles collected so far. The error is placed at the
				// extended link, not at the arc.
				if(tempArcRoleSet.size()>1){
					StringBuilder tempMsg =new StringBuilder();
					for (String arcRole:tempArcRoleSet) {
						// Every role is followed by ",  ", so the list ends with a trailing
						// separator.
						tempMsg.append(arcRole+",  ");
					}
					errorHamper.lodgeError(rules[0],new String[] { source.getRole(),tempMsg.toString()}, source.getLineNumber(), source.getColNumber(),scoreBook.getSystemId(arc.getArc()));
				}
			}
		
	}

	/**
	 * Implementation for AFT9 for checking whether "extended link" uses a "standard arc role". </br> Error Code: FT_9
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkFT9Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		
		if(!(Constants.STD_ARCROLE_SET.contains(arc.getArc().getArcRole()))){
			// The error is positioned at the extended link, while the system id is taken from the
			// arc.
			errorHamper.lodgeError(rules[0], new String[]{arc.getArc().getArcRole()},source.getLineNumber(),source.getColNumber(),scoreBook.getSystemId(arc.getArc()));
		}	
	}
	
	/**
	 * Implementation for AUS24 for checking whether the priority value is less than 10 on any of the arcs in any of the linkbases that aren't Standard Tables. </br> Error Code: US_24
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkUS24Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// The system id must be a syntactically valid URI. URI.create throws
		// IllegalArgumentException otherwise, and this method does not catch it.
		String filePath = scoreBook.getSystemId(arc.getArc());
		// Flag to check URI is standard tables or not.
		if ((!EfmStandard.getInstance().isStandard(URI.create(filePath))) && (arc.getArc().getPriority() >= 10)){
			// A priority of 10 or more in a non-standard file is reported; 9 passes. The priority
			// fills both the first and the last message slot.
			errorHamper.lodgeError(rules[0], new String[] {
					String.valueOf(arc.getArc().getPriority()), 
					arc.getArc().getLocalName(), 
					filePath, 
					String.valueOf(arc.getArc().getLineNumber()),
					source.getRole(),
					arc.getArc().getFrom(), 
					arc.getArc().getTo(),
					arc.getArc().getPriority()+""}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), filePath);
		}
	}

	/**
	 * Implementation for AFT110 for checking whether each arc that connects concepts specifies an "order" attribute.</br> Error Code: FT_110
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkFT110Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
					// Only arcs whose two ends both resolve to concepts are checked. Arcs to
					// resources such as labels have a null concept and are skipped.
					if(graph.getEdgeSource(arc).getConcept()!=null && graph.getEdgeTarget(arc).getConcept()!=null ){
						if((arc.getArc().getOrder())==null){
							errorHamper.lodgeError(rules[0],
									new String[] {
								arc.getArc().getFrom(),
									arc.getArc().getTo()
								}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
								scoreBook.getSystemId(arc.getArc()));
						}	
					}			
	}
	
	/**
	 * Reports presentation arcs leaving the same source that share an order value. Error Code: FT_114
	 */
	public void chkFT114Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		if(graph.getEdgeTarget(arc).getConcept()instanceof Concept){
			
				// All sibling arcs from the same source are rescanned on every call. A duplicate
				// order is therefore reported once for each qualifying arc leaving that source.
				Set<NArc<NVerticeConcept>> outEdges = graph.outgoingEdgesOf(arc.getSource());
				NArc<NVerticeConcept> localarc;
				List<String> toList = new ArrayList<String>();
				boolean flag= false;
				// An order value enters the set the first time it is seen. Only later arcs with
				// the same value are listed: orders 1.0, 2.0, 1.0 list just the third arc's
				// target. Two arcs without an order both add null and also count as a clash.
				Set<Double> orderSet=new HashSet<Double>();
				for(Iterator<NArc<NVerticeConcept>> iter = outEdges.iterator();iter.hasNext();){
					localarc=iter.next();
					// The add runs before the name test, so non-presentation arcs still claim
					// order values that a later presentation arc would then clash with.
					if(!(orderSet.add(localarc.getArc().getOrder())) && "presentationArc".equals(localarc.getArc().getLocalName())){
						toList.add(localarc.getArc().getTo());
						flag= true;
					}
				}
				if(flag)
					errorHamper.lodgeError(rules[0],
							new String[] {
						toList.toString(),
							arc.getArc().getFrom(),
							String.valueOf(arc.getArc().getOrder())
						},
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
						scoreBook.getSystemId(arc.getArc()));
			}					
	}
	/**
	 * Implementation for FT120 for checking whether each arc is a presentation, definition, label, reference or calculation arc. </br> Error Code: FT_120
	 * @param source the extended link
	 * @param graph the arc graph
	 * @params arc the arc which has need to do the validation
	 * @params rules the rules applied while validated
	 * @param scoreBook the score book of the all the available validation execution details 
	 * @param errorHamper the error log holder of the validation
	 */
	public void chkFT120Actionable(ExtendedLink source,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// Any other element name is reported, including a null name, since equals on null returns
		// false.
		if(!("presentationArc".equals(arc.getArc().getLocalName()) || 
				"definitionArc".equals(arc.getArc().getLocalName()) || 
				"labelArc".equals(arc.getArc().getLocalName()) || 
				"referenceArc".equals(arc.getArc().getLocalName()) ||
				"calculationArc".equals(arc.getArc().getLocalName()))){
			errorHamper.lodgeError(rules[0],new String[] {arc.getArc().getLocalName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),scoreBook.getSystemId(arc.getArc()));
		}
	}
}
