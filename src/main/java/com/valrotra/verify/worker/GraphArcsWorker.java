package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Per-arc checks in which every method takes the same six parameters, so swapping one call for
 * another compiles. The graph's arc type NArc<NVerticeConcept> must match exactly, because a graph
 * declared with the raw NArc, as in GenExtGraphVerticeWorker, is a different type. Nothing is
 * returned, so findings have to be recorded through scoreBook and hamper.
 */
public interface GraphArcsWorker extends Worker {
    
    /**
     * This checks if a instance does not contain an element for embeded command
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkFT6Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks the following cases for submitted instances: An instance in an EMBEDDED 
     * COMMAND LABEL element should not contain an empty or a null text values
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph             
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkFT9Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks for each link:presentationLink, the minimum number of child
     * link:PresentationArcs to any other link:PresentationArc with the same
     * preferredLabel, to the same parent, cannot exceed a threshold.
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph             
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkUS24Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * 
     * A link:presentationLink must not contain link:presentationArcs that have 
     * two relationships between the same elements using the same priority and preferredLabel 
     * to the same node.
     * 
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph             
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkX133Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
	        NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);    
    
    /**
     * This checks if preferred label role should be in the authority role.
     * @param link generic link or Nested link in an instance document
     * @param graph graph object built based on a generic link and its associated resources  
     * @param arc an arc in the graph        
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkUS21Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
       
    /**
     * This checks if the role or arcrole iin an arc is in each URI must match the role or arcrole attribute in the 
     * corresponding roleRef or arcrole elements in the XBRL document.
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */    
    public void chkFT110Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if the xlink:arcrole attribute in an arc is must reference a standard arcrole
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkFT114Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This method checks if URIs in xlink:role and xlink:arcrole attributes for 
     * a generic link or Nested link in an instance must exist in the corresponding
     * xlink:roleRef and xlink:arcRoleRef elements in the instance document 
     * @param link generic link or Nested link in an instance document 
     * @param graph graph object built based on a generic link and its associated resources
     * @param arc an arc in the graph                  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkFT120Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
}
