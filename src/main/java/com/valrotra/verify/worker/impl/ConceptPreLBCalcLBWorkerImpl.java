/*
 * Reports ESEF rule 103 against presentation arcs that carry a total-style preferred label inside
 * financial-statement presentation networks that have no calculation network with the same
 * extended link role. For each presentation graph whose roots pass isESEFFinancialConceptRoot, the
 * calculation list is searched for an exact role match. Only when none is found is every edge of
 * that graph inspected. Each arc whose preferred label is in the static role set, and which the
 * score book counts as extension content under ESEF_BASE, lodges rules[0] with the role as its
 * argument.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptPreLBCalcLBWorker;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ConceptPreLBCalcLBWorkerImpl implements ConceptPreLBCalcLBWorker {
    /**
     * Preferred label roles treated as totals, filled once when the class loads and only read
     * afterwards; matching is exact and case sensitive, so a role that differs by one character is
     * not counted.
     */
    private static final Set<String> preferredLabel = new HashSet<String>();

    static {
        preferredLabel.add("http://www.xbrl.org/2003/role/totalLabel");
        preferredLabel.add("http://xbrl.us/us-gaap/role/label/negatedTotal");
        preferredLabel.add("http://www.xbrl.org/2009/role/negatedTotalLabel");
        preferredLabel.add("http://www.xbrl.org/2009/role/negativePeriodStartTotalLabel");
        preferredLabel.add("http://www.xbrl.org/2009/role/negativePeriodEndTotalLabel");
        preferredLabel.add("http://www.xbrl.org/2009/role/positivePeriodStartTotalLabel");
        preferredLabel.add("http://www.xbrl.org/2009/role/positivePeriodEndTotalLabel");
    }

    @Override
    public void chkESEF103Actionable(
            final Concept concept,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphList,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphList,
            final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {

        for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph : preGraphList) {

            // The calculation lookup runs only for graphs whose roots qualify, because && stops at
            // the first false operand.
            if (CommonFunctions.isESEFFinancialConceptRoot(preGraph.getRoots())
                    && !checkELRWithCalculation(preGraph.getExtendedLinkRole(), calcGraphList)) {

                for (NArc<NVerticeConcept> nArc : preGraph.edgeSet()) {

                    final Arcs arc = nArc.getArc();

                    if ((arc.getPreferredLabel() != null)
                            && preferredLabel.contains(arc.getPreferredLabel())
                            && scoreBook.isExtendedSource(Constants.ESEF_BASE, arc)) {

                        // One error is lodged per matching arc, placed at the arc rather than at
                        // the concept, so a graph with three such arcs yields three errors.
                        errorHamper.lodgeError(rules[0],
                                new String[] { preGraph.getExtendedLinkRole() },
                                arc.getLineNumber(), arc.getColNumber(), scoreBook.getSystemId(arc));
                    }
                }
            }
        }
    }

    /***
     * Checks if there exists a calc for this Extended link role already or not
     */
    private boolean checkELRWithCalculation(
            final String elr,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphList) {
        // A null calculation list is treated like an empty one, so every qualifying presentation
        // graph then counts as having no calculation.
        if (calcGraphList != null) {
            for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> g : calcGraphList) {
                // elr must not be null, since equals is called on it.
                if (elr.equals(g.getExtendedLinkRole())) {
                    return true;
                }
            }
        }

        return false;
    }

}
