/*
 * Reports ESEF rule 67 for an extension concept that is a non-abstract primary element, appears in
 * a financial-statement presentation network and is linked by no wider-narrower definition arc.
 * Guards run first and exit early. The presentation graphs are then scanned for the concept, and
 * only if it is found are the definition arcs searched, with any match ending the check silently.
 * Graph membership is tested by building a probe NVerticeConcept from the concept's QName and a
 * locator carrying the graph's extended link role, then asking the graph's vertex set whether it
 * contains that probe.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptPreLBDefLBHypercubeGraphCalcLBWorker;

import java.util.Collection;

public class ConceptPreLBDefLBHypercubeGraphCalcLBWorkerImpl implements
        ConceptPreLBDefLBHypercubeGraphCalcLBWorker {

    @Override
    public void chkESEF67Actionable(
            final Concept concept,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphList,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphList,
            final Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hyperCubeGraphList,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphList,
            final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {

        // Process the rule only for extended Source, non abstract primary elements
        // that are not both parent and child in the calculation linkbases
        if (concept.isAbstract() || !scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)
                || !isPrimaryElement(hyperCubeGraphList, concept)
                || isParentChildConcept(calcGraphList, concept)) {
            // The cheap checks come first, so the hypercube and calculation graphs are scanned
            // only for concepts that pass them.
            return;
        }

        boolean isValidWithPresentation = false;

        // We proceed only when the concept is seen in presentation Linkbases
        for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph : preGraphList) {

            // proceed only for the root ELR's
            if (!CommonFunctions.isESEFFinancialConceptRoot(preGraph.getRoots())) {
                continue;
            }

            // The locator's role is set to this graph's role before the probe vertex is built from
            // it.
            final Locator locator = new LocatorImpl("DUMMY_STORE");
            locator.setExtendedLinkRole(preGraph.getExtendedLinkRole());

            final NVerticeConcept nc = new NVerticeConcept(concept.getQName(), (Vertice) locator);

            if (preGraph.vertexSet().contains(nc)) {
                isValidWithPresentation = true;
                // Only presence in one qualifying graph matters, so the scan stops at the first
                // hit.
                break;
            }
        }

        if (isValidWithPresentation) {
            // Every definition graph is scanned regardless of role or root, and the concept may
            // sit at either end of the arc.
            for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph : defGraphList) {

                for (final NArc<NVerticeConcept> nArc : defGraph.edgeSet()) {
                    if ("http://www.esma.europa.eu/xbrl/esef/arcrole/wider-narrower".equals(nArc.getArc().getArcRole())
                            && ((concept.getQName().equals(nArc.getSource().getQName())) || (concept
                                    .getQName().equals(nArc.getTarget().getQName())))) {
                        return;
                    }
                }
            }

            // Reached only when the concept is in a qualifying presentation graph and on no
            // wider-narrower arc; the trailing 1 is passed to this lodgeError overload as is.
            errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept
                    .getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 1);
        }
    }

    /**
     * Flags accumulate across all calculation graphs, so incoming edges in one role and outgoing
     * edges in another still make this return true; an empty list returns false.
     */
    private boolean isParentChildConcept(
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphList,
            final Concept concept) {
        boolean isParent = false, isChild = false;

        for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> calcGraph : calcGraphList) {
            final Locator locator = new LocatorImpl("DUMMY_STORE");
            locator.setExtendedLinkRole(calcGraph.getExtendedLinkRole());

            final NVerticeConcept nc = new NVerticeConcept(concept.getQName(), (Vertice) locator);
            if (calcGraph.vertexSet().contains(nc)) {
                // isParent is set from incoming edges and isChild from outgoing ones; only their
                // conjunction is used, so the result does not depend on which flag is which.
                if (!isParent && (calcGraph.incomingEdgesOf(nc).size() > 0)) {
                    isParent = true;
                }
                if (!isChild && (calcGraph.outgoingEdgesOf(nc).size() > 0)) {
                    isChild = true;
                }
            }

            if (isParent && isChild) {
                return true;
            }
        }

        return false;
    }

    /***
     * Verifies if this concept acts as primary element in the first Hypercube graph that contains it
     * 
     * @return true - if it acts as primary element Otherwise false.
     */
    private boolean isPrimaryElement(
            final Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hyperCubeGraphList,
            final Concept concept) {

        // Only the first graph in iteration order that contains the concept decides the answer,
        // even if a later graph would treat it as a primary element; a concept in no hypercube
        // graph yields false, which makes the caller skip it.
        for (final HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeGraph : hyperCubeGraphList) {

            final Locator locator = new LocatorImpl("DUMMY_STORE");
            locator.setExtendedLinkRole(hypercubeGraph.getExtendedLinkRole());
            final NVerticeConcept nc = new NVerticeConcept(concept.getQName(), (Vertice) locator);

            if (!hypercubeGraph.vertexSet().contains(nc)) {
                continue;
            } else {
                return hypercubeGraph.hasPrimaryElement(concept.getQName());
            }
        }
        return false;
    }

}
