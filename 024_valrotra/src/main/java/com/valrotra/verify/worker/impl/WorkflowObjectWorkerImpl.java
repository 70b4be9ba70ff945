/*
 * Static checks on a variable set's workflow that lodge errors against the first rule and call
 * setInvalidate on the workflow when they fail. chkF3Actionable walks the arcs leaving the
 * variable-set vertex of the workflow's graph to catch repeated variable names and prefixed names
 * that lack a namespace URI. chkF12Actionable and chkF15Actionable defer to the workflow's own
 * cyclic-dependency and fallback-reference tests.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.WorkflowObjectWorker;

import java.util.HashSet;
import java.util.Set;

public class WorkflowObjectWorkerImpl<W extends AbstractVariableSet> implements WorkflowObjectWorker<W>{
    @Override
    public void chkF3Actionable(final GlobalEntityWorkflow gew, final VariableSetWorkflow<W> workflow, final Object object, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        
        final FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph = (FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>) workflow.getGraph();
        final Set<QName> nArcSet = new HashSet<>();
        // The edge set is cast through a raw Set to change its element type; the cast is
        // unchecked, so a mismatch would only show when elements are read.
        Set<NArc<NVerticeConcept>> arcs = (Set<NArc<NVerticeConcept>>) (Set) vaGraph.outgoingEdgesOf((NVerticeConcept) vaGraph.getVariableSetVertice());
        for (NArc<NVerticeConcept> nArc : arcs) {
            // Null entries and arcs that are not VariableArcs are passed over.
            if (nArc != null && nArc.getArc() instanceof VariableArc) {
                // Set.add returns false for a name already seen, so with three arcs named x the
                // second and third each lodge code 1; sameness follows QName equality.
                if (!nArcSet.add(((VariableArc) nArc.getArc()).getName())) {
                    errorHamper.lodgeError(rules[0], new String[]{nArc.getArc().getLocalName(), ((VariableArc) nArc.getArc()).getName().qname()}, nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), scoreBook.getSystemId(nArc.getArc().getGroupIdentifier()), 1);    
                    workflow.setInvalidate();
                }               
                // Runs independently of the duplicate test, so one arc can lodge both codes; a
                // name with a prefix but a null or empty URI lodges code 2.
                if (((VariableArc) nArc.getArc()).getName().getPrefix() != null && (((VariableArc) nArc.getArc()).getName().getUri() == null || "".equals(((VariableArc) nArc.getArc()).getName().getUri()))) {
                    errorHamper.lodgeError(rules[0], new String[]{nArc.getArc().getLocalName()}, nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), scoreBook.getSystemId(nArc.getArc().getGroupIdentifier()), 2);
                    workflow.setInvalidate();
                }
            }
        }
    }
    
    @Override
    public void chkF12Actionable(final GlobalEntityWorkflow gew, final VariableSetWorkflow<W> workflow, final Object object, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        if (workflow.hasVariableCyclicDependency()) {
            // Uses the overload without a trailing code, reporting the variable set's label at its
            // own position.
            errorHamper.lodgeError(rules[0], new String[]{workflow.getVariableSet().getLabel()}, workflow.getVariableSet().getLineNumber(), workflow.getVariableSet().getColNumber(), scoreBook.getSystemId(workflow.getVariableSet().getGroupIdentifier()));
            workflow.setInvalidate();
        }
    }
    
    @Override
    public void chkF15Actionable(final GlobalEntityWorkflow gew, final VariableSetWorkflow<W> workflow, final Object object, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        // A true result from the fallback-reference test marks a failure, reported and invalidated
        // like the cycle check.
        if (workflow.checkFallbackVariableReference()) {
            errorHamper.lodgeError(rules[0], new String[]{workflow.getVariableSet().getLabel()}, workflow.getVariableSet().getLineNumber(), workflow.getVariableSet().getColNumber(), scoreBook.getSystemId(workflow.getVariableSet().getGroupIdentifier()));
            workflow.setInvalidate();
        }
    }
}
