package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.RefGraphArcsWorker;

import java.net.URI;

/**
 * This class implements the arc checks on reference link graphs.
 */
public class RefGraphArcsWorkerImpl extends GraphArcsWorkerImpl implements RefGraphArcsWorker{
	
	
	/**
	 * <p>Implements logic for US 151</p>
	 * <p>Reports each concept-reference arc whose source is a concept, with variant 1 when the source schema
	 * is not standard and variant 2 when it is.</p>
	 */
	@Override
	public void chkUS151Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// checks whether it is a concept reference arc or not
		if("http://www.xbrl.org/2003/arcrole/concept-reference".equals(arc.getArc().getArcRole())){
			// source is a concept
			if(arc.getSource().getConcept() != null){
				// source doesn't belong to standard
				if(!EfmStandard.getInstance().isStandard(URI.create(arc.getSource().getResolvedLocatorHref().
						split("#")[0]))){
					// Variant 1 takes two parameters. split("#")[0] drops the fragment so that the
					// schema file itself is tested.
					errorHamper.lodgeError(rules[0], new String[]{arc.getTarget().getVertice().getLabel(),arc.getSource().getResolvedLocatorHref().
							split("#")[0]}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 1);
				}
			}
			// This is the opposite standard test, so each concept-sourced arc is reported exactly
			// once, as variant 1 or variant 2.
			if(arc.getSource().getConcept() != null){
				if(EfmStandard.getInstance().isStandard(URI.create(arc.getSource().getResolvedLocatorHref().
						split("#")[0]))){
				
					errorHamper.lodgeError(rules[0], new String[]{arc.getTarget().getVertice().getLabel(),arc.getSource().getResolvedLocatorHref().
							split("#")[0], arc.getTarget().getVertice().getLocalName(), arc.getTarget().getVertice().getLabel()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 2);
				}
			}
		}
	}
	
	/**
	 * Reports an arc whose target is not a resource.
	 */
	@Override
	public void chkX132Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// Any target that is not a resource is reported, locators included.
		Vertice vertice = (arc.getTarget()).getVertice();
		if (!(vertice instanceof Resource)) {
			errorHamper.lodgeError(rules[0], new String[] { arc.getArc().getFrom(), arc.getArc().getArcRole(),
					arc.getArc().getTo(), arc.getArc().getLocalName() }, arc.getArc().getLineNumber(),
					arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));
		}
	}

}
