/*
 * Checks arcs of a formula extended-link graph and reuses the behaviour inherited from
 * GraphArcsWorkerImpl. Each check reads the wrapped arc through arc.getArc() together with the
 * vertices at its source and target nodes. When the arcrole and vertex types break a rule, it
 * reports rules[0] through the ErrorHamper. chkF24Actionable also calls inValidate on a source
 * ConsistencyAssertion, so it changes that model object as well as logging.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.GenericArcRolesConstants;
import com.valrotra.jCComponents.xbrldm.assertion.AbstractVariableSetAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.SeverityExpression;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FormulaExtLBGraphArcWorker;

public class FormulaExtLBGraphArcWorkerImpl extends GraphArcsWorkerImpl implements FormulaExtLBGraphArcWorker {
	@Override
	public void chkF24Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only variable arcs are checked; any other arc kind returns without a report.
		if (arc.getArc() instanceof VariableArc) {
			if ("http://xbrl.org/arcrole/2008/consistency-assertion-parameter".equals(arc.getArc().getArcRole())) {
				Vertice targetVertice = arc.getTarget().getVertice();
				// A consistency-assertion parameter arc whose target is a fact or general variable
				// is an error.
				if (targetVertice instanceof FactVariable || targetVertice instanceof GeneralVariable) {
					Vertice sourceVertice = arc.getSource().getVertice();
					// The source is marked invalid only when it really is a ConsistencyAssertion.
					// The error below is lodged either way.
					if (sourceVertice instanceof ConsistencyAssertion)
						((ConsistencyAssertion) sourceVertice).inValidate();
					// The report names the arc and its from and to labels, and is positioned at
					// the arc itself.
					errorHamper.lodgeError(rules[0],
							new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
							scoreBook.getSystemId(arc.getArc()));
				}
			}
		}
	}

	@Override
	public void chkF1Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The arcrole must be one of the unsatisfied-severity arcroles in the constant collection;
		// otherwise nothing is checked.
		if (GenericArcRolesConstants.ASSERTION_UNSATISFIED_SEVERITY_ARC_ROLE.contains(arc.getArc().getArcRole())) {
			Arcs currentArc = arc.getArc();
			Vertice source = arc.getSource().getVertice();
			Vertice target = arc.getTarget().getVertice();
			// Only arcs in the generic-link namespace are checked.
			if ("http://xbrl.org/2008/generic".equals(currentArc.getLocalNamespace())) {
				if (source instanceof AbstractVariableSetAssertion) {
					// For an assertion source, the target must be a Severity or a
					// SeverityExpression. Any other target is reported at the source's position
					// with the target's label and the code 32.
					if (!(target instanceof Severity) && !(target instanceof SeverityExpression)) {
						errorHamper.lodgeError(rules[0], new String[] { target.getLabel() }, source.getLineNumber(),
								source.getColNumber(), scoreBook.getSystemId(source),
								32);
					}
				} else {
					// When the source is not a variable-set assertion, the error is placed at the
					// target's position with the source's label. It carries 31 instead of 32.
					errorHamper.lodgeError(rules[0], new String[] { source.getLabel() }, target.getLineNumber(),
							target.getColNumber(), scoreBook.getSystemId(target),
							31);
				}
			}
		}
	}
}
