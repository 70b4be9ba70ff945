package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.FootnoteGraphArcWorker;

/**
 * The Class FootnoteGraphArcWorkerImpl extends GraphArcsWorkerImpl.
 * 
 */
public class FootnoteGraphArcWorkerImpl extends GraphArcsWorkerImpl implements FootnoteGraphArcWorker {

	/**
	 * Applies only to arcroles mapped to footnoteLink. A missing source fact gives code 1, and a
	 * target not named footnote gives code 2. Both can fire for the same arc.
	 */
	@Override
	public void chkX125Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph,
			NArc<NVerticeFact> nArc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		String arcRole = null;

		arcRole = nArc.getArc().getArcRole();

		// An unmapped arcrole yields null and is skipped.
		if (Constants.STD_ARCROLES_MAP.get(arcRole) == LinkbaseType.footnoteLink) {
			if (nArc.getSource().getFact() == null) {
				errorHamper.lodgeError(rules[0], new String[] { nArc.getArc().getFrom(), nArc.getArc().getTo() },
						nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
						scoreBook.getSystemId(nArc.getArc()), 1);
			}
			if (!nArc.getTarget().getVertice().getLocalName().equals("footnote")) {
				errorHamper.lodgeError(rules[0], new String[] { nArc.getArc().getTo(), nArc.getArc().getFrom() },
						nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
						scoreBook.getSystemId(nArc.getArc()), 2);
			}

		}
	}

	@Override
	public void chkUS121Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph,
			NArc<NVerticeFact> nArc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Arcs arc = nArc.getArc();

		// The arc's namespace must equal that of its enclosing extended link.
		if (!extendedLink.getLocalNamespace().equals(arc.getLocalNamespace())) {
			errorHamper.lodgeError(rules[0],
					new String[] { extendedLink.getLocalName(), arc.getLocalName(), arc.getLocalName() },
					arc.getLineNumber(), arc.getColNumber(), scoreBook.getSystemId(arc));
		}

	}

	/**
	 * Chk US124 actionable for all the arc roles of the graph xlinks.
	 *
	 * @param extendedLink the extended link
	 * @param graph        the graph
	 * @param nArc         the n arc
	 * @param rules        the rules
	 * @param errorHamper  the error hamper
	 * @param scoreBook  the score book
	 */
	@Override
	public void chkUS124Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph,
			NArc<NVerticeFact> nArc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		String arcRole = null;

		arcRole = nArc.getArc().getArcRole();

		// Any arcrole outside the standard set is reported. The from/to pair and the role appear
		// twice in the arguments.
		if (!Constants.STD_ARCROLE_SET.contains(arcRole)) {
			errorHamper.lodgeError(rules[0],
					new String[] { nArc.getArc().getFrom(), nArc.getArc().getTo(), arcRole, arcRole,
							nArc.getArc().getFrom(), nArc.getArc().getTo() },
					nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
					scoreBook.getSystemId(nArc.getArc()));
		}

	}

	/**
	 * Chk FI108 actionable for the foot note arc
	 *
	 * @param extendedLink the extended link
	 * @param graph        the graph
	 * @param nArc         the n arc
	 * @param rules        the rules
	 * @param scoreBook  the score book
	 * @param errorHamper  the error hamper
	 */
	@Override
	public void chkFI108Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph,
			NArc<NVerticeFact> nArc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only the presence of the order attribute is checked, not its value.
		if (nArc.getArc().getOrder() == null) {
			errorHamper.lodgeError(rules[0],
					new String[] { nArc.getArc().getFrom(), nArc.getArc().getTo(), nArc.getArc().getArcRole() },
					nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(),
					scoreBook.getSystemId(nArc.getArc()));
		}
	}

}
