/*
 * Runs per-arc checks on the arcs of one hypercube graph. The D2 to D6 checks lodge no error: on a
 * failed condition each hands the graph's hypercube arc to scoreBook.addInvalidHypercube, so one
 * bad arc marks the whole hypercube, and their rules and errorHamper arguments go unused.
 * chkUS149Actionable and chkESEF106Actionable instead lodge rules[0] through errorHamper. Only
 * chkESEF106Actionable reads the shared static arcrole set.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.DimensionPreValidationArcWorker;

import java.util.HashSet;
import java.util.Set;

public class DimensionPreValidationArcWorkerImpl implements
        DimensionPreValidationArcWorker {
    
    
    /**
     * Holds the all and notAll arcroles, filled once by the static block below and only read
     * afterwards.
     */
    private static Set<String> SPECIFIC_ARC_ROLES = new HashSet<String>();
    
    static {
        SPECIFIC_ARC_ROLES.add("http://xbrl.org/int/dim/arcrole/all");
        SPECIFIC_ARC_ROLES.add("http://xbrl.org/int/dim/arcrole/notAll");
    }
    
    
    /**
     * Marks the hypercube invalid when a hypercube-dimension arc starts at a concept whose base
     * substitution group is not hypercubeItem; the literal comes first, so a null group also
     * counts as a mismatch.
     */
    public void chkD2Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
        if("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(arc.getArc().getArcRole())){
            if(!"hypercubeItem".equals(arc.getSource().getConcept().getBaseSubstitutionGroup())){
                scoreBook.addInvalidHypercube(nccHyperCubes.getHyperCubeArc());
            }
        } 
        
    }
    
    public void chkD3Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){


        // Same arcrole as chkD2Actionable, but tests the target against dimensionItem; the
        // target's group is dereferenced here, so it must be non-null for such arcs.
        if (arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/hypercube-dimension"))
            if (!arc.getTarget().getConcept().getBaseSubstitutionGroup().equals("dimensionItem"))
                scoreBook.addInvalidHypercube(nccHyperCubes.getHyperCubeArc());
        
    }

    
    public void chkD4Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
        
        // For all and notAll arcs the source must have base group item; a null group also marks
        // the hypercube invalid.
        if("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArc().getArcRole())||"http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArc().getArcRole()))
            if (!"item".equals(arc.getSource().getConcept().getBaseSubstitutionGroup()))
                scoreBook.addInvalidHypercube(nccHyperCubes.getHyperCubeArc());
    
    }
    
    public void chkD5Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){

        // For all and notAll arcs the target must have base group hypercubeItem, and that group
        // must be non-null.
        if ((arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/all"))
                ||(arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/notAll")))
                if (!arc.getTarget().getConcept().getBaseSubstitutionGroup().equals("hypercubeItem"))
                    scoreBook.addInvalidHypercube(nccHyperCubes.getHyperCubeArc());
    
    }

    public void chkD6Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){

        // A missing context element and an empty one both mark the hypercube invalid.
        if ((arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/all"))
                || (arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/notAll")))
                if (arc.getArc().getContextElement() == null
                        || arc.getArc().getContextElement().isEmpty())
                    scoreBook.addInvalidHypercube(nccHyperCubes.getHyperCubeArc());

    }

    public void chkUS149Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){

        String targetRole = arc.getArc().getTargetRole();
        // Only arcs with a non-empty target role are checked; null and empty roles pass silently.
        if(targetRole != null && !"".equals(targetRole)){
            NVerticeConcept target = arc.getTarget();
            // Searches the target's outgoing edges inside this hypercube graph only, not across
            // other graphs.
            Set<NArc<NVerticeConcept>> outEdges = nccHyperCubes.outgoingEdgesOf(target);
            if(outEdges.size() > 0){
                // One outgoing edge whose extended link role equals the target role is enough to
                // pass; for example, target role R2 with edges only in R1, or with no edges at
                // all, falls through to the error.
                for(NArc<NVerticeConcept> each:outEdges){
                    if(targetRole.equals(each.getArc().getExtendedLinkRole())){
                        return;
                    }                       
                }          
            }
            // The nine parameters repeat the arc's extended link role, from and to, and carry its
            // system id and line number as strings.
            errorHamper.lodgeError(rules[0],
                    new String[] { arc.getArc().getArcRole(),arc.getArc().getFrom(),arc.getArc().getTo(),arc.getArc().getExtendedLinkRole(),
                                  scoreBook.getSystemId(arc.getArc()),String.valueOf(arc.getArc().getLineNumber()),arc.getArc().getExtendedLinkRole(),arc.getArc().getFrom(),arc.getArc().getTo()}, 
                                        arc.getArc().getLineNumber(), arc.getArc().getColNumber(), 
                                        scoreBook.getSystemId(arc.getArc()));
        }      
    }

    public void chkESEF106Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> nccHyperCubes, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
        Arcs nArc = arc.getArc();
        // Only arcs that scoreBook reports as extended beyond the ESEF base are checked; those
        // with context element segment and an all or notAll arcrole are lodged with no message
        // parameters.
        if(scoreBook.isExtendedSource(Constants.ESEF_BASE, nArc)){
            if("segment".equals(nArc.getContextElement()) && SPECIFIC_ARC_ROLES.contains(nArc.getArcRole())){
                errorHamper.lodgeError(rules[0],
                        new String[] { },nArc.getLineNumber(),
                        nArc.getColNumber(), scoreBook
                                .getSystemId(nArc));
            }
        }
    
    }
    
    
    
}
