/*
 * Runs three label checks, each only when the context's entity has a segment. They work over the
 * concept list that all three read from the ScoreBook under one key, rather than only the fact's
 * own concept. For each listed concept, a method gathers its outgoing edges from every graph and
 * then looks at concept-label arcs that lead to Label vertices. One check reports repeated role
 * and language pairs, one reports a missing standard en-US label, and one reports label roles with
 * no en-US label.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactConceptContextLabGraphWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactConceptContextLabGraphWorkerImpl implements FactConceptContextLabGraphWorker {

    private static final Logger LOGGER = LogManager.getLogger(FactConceptContextLabGraphWorkerImpl.class);
    /**
     * Reports labels that share the same role and language for a concept.
     */
    @Override
    public void chkUS118Actionable (Fact fact, Concept concept, Context context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
    	// When a segment exists, the concept list must be in the ScoreBook; a null list would
    	// throw when the loop starts.
    	if(context.getEntity().hasSegment()){
	        @SuppressWarnings("unchecked")
			List<Concept> conceptList=(List<Concept>) scoreBook.fetchScore("chkUS118-US119Actionable_conceptList");
	        for(Concept c:conceptList){
	        	Set<NArc<NVerticeConcept>> edges=new HashSet<NArc<NVerticeConcept>>(2);
	        	try{
		        	for(Graph<NVerticeConcept, NArc<NVerticeConcept>> g:graphs){
		        		// A probe vertex is built from the concept's QName and an empty locator
		        		// set to this graph's extended link role; containsVertex decides whether
		        		// the graph holds the concept, and only then are its outgoing edges added.
		        		Locator empty_loc = new LocatorImpl("");
		        		empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
		        		NVerticeConcept vert=new NVerticeConcept(new QNameImpl(c.getTargetNamespace(),c.getName(),null),(Vertice) empty_loc);
		        		if(g.containsVertex(vert)){
		        			edges.addAll(g.outgoingEdgesOf(vert));
		        		}
		        	}
	        	}catch(Exception e){
	        		// A failure while collecting is logged, and the edges gathered before it are
	        		// still checked.
	        		LOGGER.error(e,e);
	        	}
	        	// At least two edges are needed, since a single edge cannot produce a repeat;
	        	// edges sit in a set, so the same arc met twice counts once.
	        	if(edges.size()>1){
	        		Set<String> labelSet=new HashSet<String>();
	        		for(NArc<NVerticeConcept> e:edges){
	        			if("http://www.xbrl.org/2003/arcrole/concept-label".equals(e.getArc().getArcRole()) && e.getTarget().getVertice() instanceof Label){
	        				Label label=(Label)e.getTarget().getVertice();
	        				String l=label.getRole()+":"+label.getXmllang();
	        				// Set.add returns false on a repeat, so each label after the first
	        				// with the same role and language lodges an error. For example, two
	        				// standard-role en-US labels give the key role + ":en-US" twice and
	        				// one error; three such labels give two errors.
	        				if(!labelSet.add(l)){
			    				errorHamper.lodgeError(rules[0],new String[] {fact.getLocalName(),label.getRole(),label.getXmllang(),fact.getLocalName(),label.getRole()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
	        				}
	        			}
	        		}
	        	}
	        }
        }
    }
    
    /**
     * Reports concepts that have no standard en-US label.
     */
    @Override
    public void chkUS154Actionable(Fact fact, Concept concept, Context context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs,	Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
    	if(context.getEntity().hasSegment()){
	        @SuppressWarnings("unchecked")
			List<Concept> conceptList=(List<Concept>) scoreBook.fetchScore("chkUS118-US119Actionable_conceptList");
	        for(Concept c:conceptList){
	        	boolean isPresent=false;
	        	Set<NArc<NVerticeConcept>> edges=new HashSet<NArc<NVerticeConcept>>(2);
	        	try{
		        	for(Graph<NVerticeConcept, NArc<NVerticeConcept>> g:graphs){
		        		Locator empty_loc = new LocatorImpl("");
		        		empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
		        		NVerticeConcept vert=new NVerticeConcept(new QNameImpl(c.getTargetNamespace(),c.getName(),null),(Vertice) empty_loc);
		        		if(g.containsVertex(vert)){
		        			edges.addAll(g.outgoingEdgesOf(vert));
		        		}
		        	}
	        	}catch(Exception e){
	        		LOGGER.error(e,e);
	        	}
	        	if(edges.size()>0){
	        		for(NArc<NVerticeConcept> e:edges){
	        			if("http://www.xbrl.org/2003/arcrole/concept-label".equals(e.getArc().getArcRole()) && e.getTarget().getVertice() instanceof Label){
	        				Label label=(Label)e.getTarget().getVertice();
	        				// Both the language and the role must match exactly; an en-US label in
	        				// another role, or a standard label in another language, does not
	        				// count.
	        				if("en-US".equals(label.getXmllang()) && "http://www.xbrl.org/2003/role/label".equals(label.getRole())){
	        					isPresent=true;
	        				}
	        			}
	        		}
	        	}
	        	// isPresent stays false when no edges were found, so a concept with no labels in
	        	// any graph is reported; the error is placed at the context rather than the fact.
	        	if(!isPresent){
	        		errorHamper.lodgeError(rules[0],new String[] {c.getName(),scoreBook.getSystemId(context),String.valueOf(context.getLineNumber())},context.getLineNumber(),context.getColNumber(),scoreBook.getSystemId(context));
	        	}
	        }
        }
    }
    /**
     * Reports label roles of a concept that have no en-US label.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void chkUS119Actionable (Fact fact, Concept concept, Context context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        if(context.getEntity().hasSegment()){
	        List<Concept> conceptList=(List<Concept>) scoreBook.fetchScore("chkUS118-US119Actionable_conceptList");
	        for(Concept c:conceptList){
	        	Set<NArc<NVerticeConcept>> edges=new HashSet<NArc<NVerticeConcept>>(2);
	        	try{
		        	for(Graph<NVerticeConcept, NArc<NVerticeConcept>> g:graphs){
		        		Locator empty_loc = new LocatorImpl("");
		        		empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
		        		NVerticeConcept vert=new NVerticeConcept(new QNameImpl(c.getTargetNamespace(),c.getName(),null),(Vertice) empty_loc);
		        		if(g.containsVertex(vert)){
		        			edges.addAll(g.outgoingEdgesOf(vert));
		        		}
		        	}
	        	}catch(Exception e){
	        		LOGGER.error(e,e);
	        	}
	        	if(edges.size()>0){
		            // Labels are grouped by role so each role is judged separately; labels reached
		            // through other arcroles are ignored.
		            Map<String,List<Label>> roleVsVeritceMap = new HashMap<String, List<Label>>(edges.size());
		            List<Label> lst=null;
		        	for(NArc<NVerticeConcept> e:edges){
	        		if("http://www.xbrl.org/2003/arcrole/concept-label".equals(e.getArc().getArcRole()) && e.getTarget().getVertice() instanceof Label){
	        			Label label=(Label)e.getTarget().getVertice();
		        		lst = roleVsVeritceMap.get(label.getRole());
			            lst = lst ==null? new ArrayList<Label>(1):lst;
			            lst.add(label);
			            roleVsVeritceMap.put(label.getRole(), lst);
	        		}	
	        	}
	            Set<Map.Entry<String,List<Label>>> labelList =roleVsVeritceMap.entrySet();
	            for(Map.Entry<String,List<Label>> entry: labelList) {
	            	boolean USLangFound=false;
	            	Set<String> displayLang=new HashSet<String>(2);
	            	Label displayLabel=null;
	            	for(Label v:entry.getValue()){
	            		displayLabel=v;
	            		displayLang.add(v.getXmllang());
	            		if("en-US".equals(v.getXmllang())){
	            			USLangFound=true;
		            	}
	            	}
	            	// A role group with no en-US label is reported with the fact's name, the
	            	// languages found, the role, and the system id of the last label in the group.
	            	// For example, role R with de and fr labels gives displayLang {de, fr} and one
	            	// error for R.
	            	if(!USLangFound){
	            		errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(),displayLang.toString(),entry.getKey(),scoreBook.getSystemId(fact),String.valueOf(fact.getLineNumber()),scoreBook.getSystemId(displayLabel),fact.getLocalName(),entry.getKey()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
	            	} 	
	            }
	        	} 
	        }
        }
    }
}
