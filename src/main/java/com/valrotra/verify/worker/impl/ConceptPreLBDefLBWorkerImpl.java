/*
 * Two existence checks for concepts the score book treats as extension content under ESEF_BASE:
 * rule 59 reports a concept found in no presentation graph, and rule 60 reports a qualifying
 * concept found in no definition graph. Both probe each graph's vertex set with a vertex built
 * from the concept's QName and a locator set to that graph's role. Each returns at the first graph
 * that contains the concept and otherwise lodges rules[0] with the concept name.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptPreLBDefLBWorker;

import java.util.Collection;

public class ConceptPreLBDefLBWorkerImpl implements ConceptPreLBDefLBWorker {
    
    @Override
    public void chkESEF59Actionable(final Concept concept,final Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>> preGraphList,
                             final Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>> defGraphList,
                             final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        
        //Process the rule only for extended Source 
        if (!scoreBook.isExtendedSource(Constants.ESEF_BASE,concept)) {
            return;
        } 
        
        // With an empty presentation list the loop does nothing, and every extension concept is
        // reported.
        for(final Graph<NVerticeConcept,NArc<NVerticeConcept>> preGraph : preGraphList) {            
            final Locator locator = new LocatorImpl("DUMMY_STORE");
            locator.setExtendedLinkRole(preGraph.getExtendedLinkRole());
            
            final NVerticeConcept nc = new NVerticeConcept(concept.getQName(),(Vertice) locator);
            
            if(preGraph.vertexSet().contains(nc)) {
                return;
            }
        }
        
        errorHamper.lodgeError(rules[0],new String[] {concept.getName()},
                concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
    }
    
    
    @Override
    public void chkESEF60Actionable(final Concept concept,final Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>> preGraphList,
            final Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>> defGraphList,
            final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        
        //Process the rule only for extended Source and (non Abstract Concepts or any type has hypercube,dimension or domainItem)
        if (!scoreBook.isExtendedSource(Constants.ESEF_BASE,concept)) {
            return;
        } else if (concept.isAbstract() && !(concept.getBaseSubstitutionGroup().equals("hypercube") || 
                concept.getBaseSubstitutionGroup().equals("dimension") || concept.getBaseType().equals("domainItemType"))) {
            // Abstract concepts are checked only when their substitution group is hypercube or
            // dimension or their base type is domainItemType; an abstract concept in any other
            // group, such as item with stringItemType, returns here.
            return;
        }             
        
        // Definition graphs are searched with the same probe as in rule 59; a single containing
        // graph is enough to pass.
        for(final Graph<NVerticeConcept,NArc<NVerticeConcept>> defGraph : defGraphList) {          
            final Locator locator = new LocatorImpl("DUMMY_STORE");
            locator.setExtendedLinkRole(defGraph.getExtendedLinkRole());
            
            final NVerticeConcept nc = new NVerticeConcept(concept.getQName(),(Vertice) locator);
            
            if(defGraph.vertexSet().contains(nc)) {
                return;
            }
        }
        
        // Position and system id come from the concept declaration, not from any linkbase.
        errorHamper.lodgeError(rules[0],new String[] {concept.getName()},
                concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
    }
    
    

}
