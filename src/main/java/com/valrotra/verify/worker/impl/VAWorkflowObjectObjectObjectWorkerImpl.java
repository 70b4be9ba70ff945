/*
 * Implements check F26 on a value assertion's formula-link graph. traverseSeverityGraph walks
 * depth-first from the arcs leaving the variable-set vertex. For every arc whose role is an
 * assertion-unsatisfied-severity role, processSeverityAssertionArc resolves the target severity,
 * records it on the workflow and lodges an error if it fails the workflow's severity test. A
 * vertex already on the current path marks the workflow invalid and ends that branch. The path
 * deque passed down the recursion is the only state the calls share.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.GenericArcRolesConstants;
import com.valrotra.jCComponents.xbrldm.assertion.AbstractVariableSetAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.SeverityExpression;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.SeverityExpressionProcessor;
import com.valrotra.verify.fprocessor.impl.SeverityExpressionProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.worker.VAWorkflowObjectObjectObjectWorker;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class implementation of Workflow Object workers to perform action associated with a rule
 * and generates error messages. Class Domain is `Value Assertion`.
 */
public class VAWorkflowObjectObjectObjectWorkerImpl implements VAWorkflowObjectObjectObjectWorker {

    public static final Logger              logger                      = LogManager
            .getLogger(VAWorkflowObjectObjectWorkerImpl.class);

    /**
     * @see com.valrotra.verify.worker.VAWorkflowObjectObjectObjectWorker
     * #chkF26Actionable(com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow,
     * com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow, java.lang.Object,
     * java.lang.Object, java.lang.Object, com.valrotra.verify.resources.Rule[],
     * com.valrotra.verify.engine.ScoreBook, com.valrotra.verify.engine.ErrorHamper)
     */
    @Override
    public void chkF26Actionable(
            GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> workflow, Object param1, Object param2, Object param3,
            Rule [] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The graph is cast to FormulaLinkGraph to reach getVariableSetVertice; a graph of any
        // other class fails the cast.
        FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph = (FormulaLinkGraph) workflow.getGraph();
        // The path starts empty; 5 is only the deque's initial capacity, and the deque grows as
        // deeper vertices are pushed.
        traverseSeverityGraph(gew, workflow, vaGraph.outgoingEdgesOf(vaGraph.getVariableSetVertice()),
                rules, scoreBook, errorHamper, new ArrayDeque<NVerticeConcept>(5));
    }

    /**
     * Recursive depth-first walk in which path holds the vertices from the start vertex down to
     * the current one, serving both as the backtracking stack and for cycle detection.
     */
    private void traverseSeverityGraph(GlobalEntityWorkflow gew,
            VariableSetWorkflow<ValueAssertion> workflow,
            Set<NArc<NVerticeConcept>> outGoingArcs, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper,
            Deque<NVerticeConcept> path) {

        for (NArc<NVerticeConcept> nArc : outGoingArcs) {
            // At the top level the path is seeded with the arc's source, so a target pointing back
            // to the variable-set vertex is treated as a cycle.
            if (path.isEmpty()) {
                path.push(nArc.getSource());
            }
            if (path.contains(nArc.getTarget())) {
                /* we have a cycle. process is indeterminate */
                workflow.setInvalidate();
                // Returning here skips the remaining arcs at this level, while the caller's loop
                // carries on with its own sibling arcs.
                return;
            } else {
                path.push(nArc.getTarget());
            }
            // Only severity arcs are processed, but every arc is still followed, so severity arcs
            // reached through other arcs are found as well.
            if (GenericArcRolesConstants.ASSERTION_UNSATISFIED_SEVERITY_ARC_ROLE.contains(nArc.getArc().getArcRole())) {
                /* identify the source assertion and its associated severities*/
                processSeverityAssertionArc(gew, workflow, nArc, rules, scoreBook,
                        errorHamper);
            }
            Set<NArc<NVerticeConcept>> out = workflow.getGraph().outgoingEdgesOf(
                    nArc.getTarget());
            traverseSeverityGraph(gew, workflow, out, rules, scoreBook, errorHamper,
                    path);
        }
        // When a vertex has no outgoing arcs, this pops the target the caller just pushed, which
        // is how the walk backs out of a leaf.
        if (!path.isEmpty()) {
            path.pop();
        }
    }

    private void processSeverityAssertionArc(GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> workflow,
            NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper) {

        Arcs arcs = arc.getArc();
        Vertice source = arc.getSource().getVertice();
        Object vertice = arc.getTarget().getVertice();

        WHelper whelper = gew.getWHelper();
        DataSet dataSet = whelper.getConnection().getDataSet();
        if (vertice instanceof SeverityExpression) {
            // Only a severity that fails the workflow test is re-evaluated; one that already
            // passes is used unchanged.
            if (!workflow.testSeverityExpression(((SeverityExpression) vertice).getSeverity())) {
                // Evaluation needs the variable bindings stored in the WHelper's scoreBook under
                // VariableBindables; without them the expression is left unevaluated.
                if (whelper.getScoreBook().fetchScore("VariableBindables") != null) {
                	SeverityExpressionProcessor sevEP = new SeverityExpressionProcessorImpl((SeverityExpression)vertice);
                    sevEP.setResultSet(dataSet);
                    @SuppressWarnings("unchecked")
                    List<Bindable<DataSet>> ds = (List<Bindable<DataSet>>) whelper.getScoreBook()
                            .fetchScore("VariableBindables");
                    try {
						sevEP.process(whelper, dataSet, ds);
						// On success the evaluated expression replaces the target for the steps
						// below; on FXQException the stack trace is printed and the original
						// expression is kept.
						vertice = sevEP.getSeverityExpression();
					} catch (FXQException e) {
						e.printStackTrace();
					}
                }
            }
        }

        // All three conditions must hold: the arc's namespace string must be the generic link
        // namespace, the source must be a variable-set assertion and the target a severity
        // expression.
        if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())
                && source instanceof AbstractVariableSetAssertion && vertice instanceof SeverityExpression) {
            /* set severity */
            workflow.setSeverity(((SeverityExpression) vertice).getSeverity());

            if (vertice instanceof SeverityExpression) {
                // The severity is stored on the workflow even when it fails; the error is then
                // lodged at the source assertion's line and column, with the severity as its only
                // argument.
                if (!workflow.testSeverityExpression(((SeverityExpression) vertice).getSeverity())) {
                    /*
                     * severity does not pass the workflow's severity test
                     */
                    errorHamper.lodgeError(rules[0],
                            new String[] { ((SeverityExpression) vertice).getSeverity() },
                            source.getLineNumber(), source.getColNumber(),
                            scoreBook.getSystemId(source));
                }
            }
        }
    }

    private static boolean isValidPublicationURL(String resolvedLocatorHref) {
        try {
            String equivalentHttpURL = resolvedLocatorHref.replace("https", "http");
            String trimmedTarget = equivalentHttpURL.substring(0, equivalentHttpURL.lastIndexOf("#"));
            for (String s : Constants.SEVERITY_PUBLICAION_URL) {
                if (new URI(s).equals(new URI(trimmedTarget))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
