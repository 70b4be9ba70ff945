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

/**
 * Class implementation of Workflow Object workers to perform action associated with a rule
 * and generates error messages.
 */
public class WorkflowObjectWorkerImpl<W extends AbstractVariableSet> implements WorkflowObjectWorker<W> {

    /**
     * Common formula Implementation.
     * F-3: For unique variable names in variable sets
     * F-3: Checks for Unique Variable Names
     * @param gew {@code GlobalEntityWorkflow}
     * @param workflow {@code VariableSetWorkflow}
     * @param frame {@code Object}
     * @param rules {@code Rule[]}
     * @param scoreBook {@code ScoreBook}
     * @param errorHamper {@code ErrorHamper}
     * @see com.valrotra.verify.resources.Rule
     * @see com.valrotra.verify.engine.ErrorHamper
     */
    @Override
    public void chkF3Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> workflow, Object frame, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Only the arcs leaving the variable-set vertex are examined, that is, the set's direct
        // arcs.
        FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph = (FormulaLinkGraph) workflow.getGraph();
        Set<QName> nArcSet = new HashSet<>();
        for (NArc<NVerticeConcept> nArc : vaGraph.outgoingEdgesOf(vaGraph.getVariableSetVertice())) {
            // Null arcs and arcs that are not variable arcs are skipped.
            if (nArc != null && nArc.getArc() instanceof VariableArc) {
                // Set.add returns false for a name already seen, so the first occurrence passes.
                // Each later duplicate lodges message variant 1 and invalidates the workflow.
                // Three arcs with one name give two errors.
                if (!nArcSet.add(((VariableArc) nArc.getArc()).getName())) {
                    errorHamper.lodgeError(rules[0],
                            new String[] {nArc.getArc().getLocalName(), ((VariableArc) nArc.getArc()).getName().qname()},
                            nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
                            scoreBook.getSystemId(nArc.getArc()), 1);
                    workflow.setInvalidate();
                }
                // A name with a prefix but a null or empty namespace URI lodges message variant 2.
                // This check is independent of the duplicate check, so one arc can lodge both
                // errors.
                if (((VariableArc) nArc.getArc()).getName().getPrefix() != null
                        && (((VariableArc) nArc.getArc()).getName().getUri() == null
                        || "".equals(((VariableArc) nArc.getArc()).getName().getUri()))) {
                    errorHamper.lodgeError(rules[0],
                            new String[] {nArc.getArc().getLocalName()},
                            nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
                            scoreBook.getSystemId(nArc.getArc()), 2);
                    workflow.setInvalidate();
                }
            }
        }
    }

    /**
     * F-12: Variables in variable sets have no cyclic dependencies
     * Checks for Variables Cyclic Dependencies
     * @param gew {@code GlobalEntityWorkflow}
     * @param workflow {@code VariableSetWorkflow}
     * @param frame {@code Object}
     * @param rules {@code Rule[]}
     * @param scoreBook {@code ScoreBook}
     * @param errorHamper {@code ErrorHamper}
     * @see com.valrotra.verify.resources.Rule
     * @see com.valrotra.verify.engine.ErrorHamper
     */
    @Override
    public void chkF12Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> workflow, Object frame, Rule[] rules,
        ScoreBook scoreBook, ErrorHamper errorHamper) {

        // One error per variable set, labelled with the set's label. The workflow is also marked
        // invalid.
        if (workflow.hasVariableCyclicDependency()) {
            errorHamper.lodgeError(rules[0],
                    new String[] {workflow.getVariableSet().getLabel()},
                    workflow.getVariableSet().getLineNumber(), workflow.getVariableSet().getColNumber(),
                    scoreBook.getSystemId(workflow.getVariableSet()));
            workflow.setInvalidate();
        }
    }

    /**
     * F-15: Checks fallback variable references
     * @param gew {@code GlobalEntityWorkflow}
     * @param workflow {@code VariableSetWorkflow}
     * @param frame {@code Object}
     * @param rules {@code Rule[]}
     * @param scoreBook {@code ScoreBook}
     * @param errorHamper {@code ErrorHamper}
     * @see com.valrotra.verify.resources.Rule
     * @see com.valrotra.verify.engine.ErrorHamper
     */
    @Override
    public void chkF15Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> workflow, Object frame, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // A true result counts as a violation. One error is lodged per variable set and the
        // workflow is marked invalid.
        if (workflow.checkFallbackVariableReference()) {
            errorHamper.lodgeError(rules[0], new String[] {workflow.getVariableSet().getLabel()},
                    workflow.getVariableSet().getLineNumber(), workflow.getVariableSet().getColNumber(),
                    scoreBook.getSystemId(workflow.getVariableSet()));
            workflow.setInvalidate();
        }
    }
}
