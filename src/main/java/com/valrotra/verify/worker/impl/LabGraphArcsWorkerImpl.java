/*
 * Label-linkbase checks run once per arc of a label link's graph, each lodging errors with the
 * first rule it is given. Most checks look only at the arc and its target vertex, but two keep
 * state across calls. The language check remembers the first xml:lang seen per linkbase file in an
 * instance map. The ESEF duplicate-label check keeps two hash sets in the ScoreBook, so its result
 * depends on the order in which arcs arrive.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.LabGraphArcsWorker;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.melmetro.util.hash.FNV;

public class LabGraphArcsWorkerImpl extends GraphArcsWorkerImpl implements
		LabGraphArcsWorker {

	/**
	 * xml:lang of the first label seen, keyed per label linkbase file name
	 */
	Map<String, String> extIDLangMap = new HashMap<String, String>();

	/**
	 * Default constructor
	 */
	public LabGraphArcsWorkerImpl() {
	}

	/**
	 * ScoreKey :: LabGraphArcsWorker/chkX132Actionable
	 */
	@Override
	public void chkX132Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		Vertice labelToVertice=null;
		labelToVertice=arc.getTarget().getVertice();
		
		// Any target that is not a Resource, null included, fails the instanceof test and is
		// reported with the arc's from, arcrole, to and element name.
		if(!(labelToVertice instanceof Resource)){	
		
		errorHamper.lodgeError(rules[0], new String[]{arc.getArc().getFrom(),arc.getArc().getArcRole(),arc.getArc().getTo(),arc.getArc().getLocalName()},arc.getArc().getLineNumber(),arc.getArc().getColNumber(),scoreBook.getSystemId(arc.getArc()));
			}
	}
	/**
	 * ScoreKey :: LabGraphArcsWorker/chkUS138Actionable
	 */
	@Override
	public void chkUS138Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		Vertice labelToVertice=arc.getTarget().getVertice();
		
		// Fires only for a documentation-role resource whose source concept's defining schema,
		// resolved to a system id, is recognised by EfmStandard; the concept name fills two
		// message slots.
		if ((labelToVertice instanceof Resource) && "http://www.xbrl.org/2003/role/documentation".equals(((Resource)labelToVertice).getRole()) 
				&& EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(arc.getSource().getConcept().getGroupIdentifier())))){
			
			errorHamper.lodgeError(rules[0], new String[]{"http://www.xbrl.org/2003/role/documentation",arc.getSource().getConcept().getName(),arc.getSource().getConcept().getName()},arc.getArc().getLineNumber(),arc.getArc().getColNumber(),scoreBook.getSystemId(arc.getArc()));
		}
	}
	
	/**
	 * ScoreKey :: LabGraphArcsWorker/chkUS110Actionable
	 */
	@Override
	public void chkUS110Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		if(arc.getTarget().getVertice() instanceof Resource) {
			Resource label = (Resource) (arc.getTarget().getVertice());
			
			// Labels defined in a file listed in USGAAP_PROHIBITED_FILES are skipped before any
			// role check.
			if (Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(label.getGroupIdentifier()))) {
				return;
			}
			
			if ( Constants.NUMERIC_ROLES.contains(label.getRole()) && !Constants.NUMERIC_ITEM_TYPES.contains(arc.getSource().getConcept().getBaseType())) {
				try {
					// "12" and "-3" pass; "12.5", " 12" with a leading space, a value beyond the
					// int range, or null text all throw and are reported.
					Integer.parseInt(label.getTextContent());
				} catch (Exception e) {
					errorHamper.lodgeError(rules[0],new String[]{label.getLocalName(),label.getRole(), label.getLocalName(),label.getRole(), label.getLabel()},label.getLineNumber(),label.getColNumber(),scoreBook.getSystemId(label));
				}
			}
		}
	}
	/**
	 * ScoreKey :: LabGraphArcsWorker/chkFT107Actionable
	 */
	@Override
	public void chkFT107Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Only labelArc elements, matched ignoring case, are checked, and their targets are then
		// cast to Label.
		if(arc.getArc().getLocalName().equalsIgnoreCase("labelArc"))
		{
		   // The key holds only the base name of the label's file, e.g. "LabelLang_abc_lab.xml".
		   // The first label seen for a key sets the language that every later label must match
		   // ignoring case, so "en" and "EN" agree.
		   String key="LabelLang_"+ new File(scoreBook.getSystemId(((Label)arc.getTarget().getVertice()).getGroupIdentifier())).getName();
			  if(extIDLangMap.get(key) == null)
			  {
				  extIDLangMap.put(key, ((Label) arc.getTarget().getVertice()).getXmllang());
			  }
			if(!extIDLangMap.get(key).equalsIgnoreCase(((Label) arc.getTarget().getVertice()).getXmllang()))
			{
				errorHamper.lodgeError(rules[0], new String[]{},((Label) arc.getTarget().getVertice()).getLineNumber(),((Label) arc.getTarget().getVertice()).getColNumber(),scoreBook.getSystemId(((Label) arc.getTarget().getVertice())));
			}
		}		
	}

	@Override
	@SuppressWarnings("unchecked")
    public void chkESEF40Actionable(ExtendedLink extendedLink,
            Graph<NVerticeConcept, NArc> graph,
            NArc<NVerticeConcept> arc,
            Rule[] rules,
            ScoreBook scoreBook,
            ErrorHamper errorHamper) {
	    String key40_1 = "chkESEF40_1Actionable";
		String key40_2 = "chkESEF40_2Actionable";
		
		// Both sets hold 64-bit FNV-1a hashes kept in the ScoreBook across arcs; either may still
		// be null before its branch first runs.
		Set<Long> extendedLabels = (Set<Long>) scoreBook.fetchScore(key40_1);
		Set<Long> baseLabels = (Set<Long>) scoreBook.fetchScore(key40_2);
		
		// Arcs that isExtendedSource flags against ESEF_BASE are checked; all other arcs only
		// record their keys.
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE,arc.getArc())) {
			NVerticeConcept nVerticeConcept = arc.getTarget();
		    Vertice targetVertice = nVerticeConcept.getVertice();
			if(targetVertice instanceof Label) {
				Label lbl = (Label)targetVertice;
				// Created on first need and registered under its key, then filled in place on this
				// and later calls.
				if(extendedLabels == null){
					extendedLabels = new HashSet<Long>();
					scoreBook.updateScore(key40_1, extendedLabels);
				}
				// hash of concept QName, language and role identifies a label
				String linkString = ((Object)arc.getSource().getQName()).toString() + lbl.getXmllang() + lbl.getRole();
				// A concept's English standard label hashes its QName text, "en" and the label
				// role into one key, so a second such label yields the same key.
				long key = FNV.getFNV1a64(linkString);
				// add returns false on a repeat, so a second checked label with the same concept,
				// language and role lodges variant 1.
				if( !extendedLabels.add(key)){
					errorHamper.lodgeError(rules[0],new String[]{lbl.getRole(),lbl.getXmllang(),arc.getSource().getQName().getLocalpart()},lbl.getLineNumber(),lbl.getColNumber(),scoreBook.getSystemId(lbl),1);
				}
				else if(baseLabels != null && baseLabels.contains(key) && lbl.getRole().equals("http://www.xbrl.org/2003/role/label")){
					errorHamper.lodgeError(rules[0],new String[]{lbl.getRole(),lbl.getXmllang(),arc.getSource().getQName().getLocalpart()},lbl.getLineNumber(),lbl.getColNumber(),scoreBook.getSystemId(lbl),2);				
				}
			}
		} else {
			NVerticeConcept nVerticeConcept = arc.getTarget();
			Vertice targetVertice = nVerticeConcept.getVertice();
			if(targetVertice instanceof Label) {
				Label lbl = (Label)targetVertice;
				if(baseLabels == null){
					baseLabels = new HashSet<Long>();
					scoreBook.updateScore(key40_2, baseLabels);
				}
				String linkString = ((Object)arc.getSource().getQName()).toString() + lbl.getXmllang() + lbl.getRole();
				long key = FNV.getFNV1a64(linkString);
				baseLabels.add(key);
			}
		}
	}
}
