/*
 * Checks formula linkbase arcs held as graph arcs between concept vertices. chkF24Actionable flags
 * a consistency-assertion parameter arc that targets a fact or general variable, and it marks that
 * assertion invalid. chkF1Actionable checks that generic assertion-unsatisfied-severity arcs run
 * from a variable-set assertion to a severity resource.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.AbstractVariableSetAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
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
	public void chkF24Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// This applies only to variable arcs with the consistency-assertion parameter arcrole. The
		// arc's source is cast to ConsistencyAssertion only when it is one.
		if (arc.getArc() instanceof VariableArc && "http://xbrl.org/arcrole/2008/consistency-assertion-parameter".equals(arc.getArc().getArcRole())) {
			// Only the target's vertex type decides whether the arc is reported; the source can be
			// of any kind.
			Vertice v = (arc.getTarget()).getVertice();
			if ((v instanceof FactVariable) || ((v instanceof GeneralVariable))) {
					Vertice src = ((NVerticeConcept)arc.getSource()).getVertice();
					// The assertion is marked invalid only when the source is one, but the error
					// below is lodged in either case, at the arc's own position.
					if (src instanceof ConsistencyAssertion)
						((ConsistencyAssertion) src).inValidate();
					errorHamper.lodgeError(rules[0], new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
							scoreBook.getSystemId(arc.getArc().getGroupIdentifier()));
			}
		}
	}

	@Override
	public void chkF1Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if ("http://xbrl.org/arcrole/2016/assertion-unsatisfied-severity".equals(arc.getArc().getArcRole())) {
			Arcs arcs = arc.getArc();
			Vertice source = ((NVerticeConcept)arc.getSource()).getVertice();
			Vertice target = ((NVerticeConcept)arc.getTarget()).getVertice();
			// Arcs with this arcrole outside the generic namespace are not checked.
			if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())) {
				// A source that is not a variable-set assertion gets extra argument 31, whatever
				// the target is; the error is placed at the target and names the source's label.
				if(source instanceof AbstractVariableSetAssertion) {
					// An assertion pointing at anything other than a severity gets extra argument
					// 32, placed at the source and naming the target's label.
					if(!(target instanceof Severity))
						errorHamper.lodgeError(rules[0], new String[] { target.getLabel() },
								source.getLineNumber(), source.getColNumber(),
								scoreBook.getSystemId(source.getGroupIdentifier()), 32);
				}
				else
					errorHamper.lodgeError(rules[0], new String[] { source.getLabel() },
							target.getLineNumber(), target.getColNumber(),
							scoreBook.getSystemId(target.getGroupIdentifier()), 31);
			}
		}
			
	}
	

}
