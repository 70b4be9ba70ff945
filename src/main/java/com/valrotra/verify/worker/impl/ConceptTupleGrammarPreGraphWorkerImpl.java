/*
 * Checks rule FT116 by comparing the element references the grammar store gives for a concept with
 * the non-abstract descendants of that concept in the supplied graphs. Descendants from every
 * graph that contains the concept are gathered into one set through recursive calls to
 * getAllChildren, and that set is then compared with the references. When no graphs are supplied,
 * the check instead reports whenever any referenced element is non-abstract.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.utils.CyclicReferenceException;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ConceptTupleGrammarPreGraphWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public class ConceptTupleGrammarPreGraphWorkerImpl implements ConceptTupleGrammarPreGraphWorker {

    @Override
    public void chkFT116Actionable(final Concept concept, final GrammarStore grammarStore,
            final Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs,
            final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        List<QName> refs = Collections.emptyList();
        Set<QName> toVertices = Collections.emptySet();
        try {
            refs = grammarStore.getElementRefs(concept.getTargetNamespace(), concept.getName());
        } catch (CyclicReferenceException e) {
            // A cyclic reference in the grammar ends the check without any error.
            return;
        }
        // One set is shared by all graphs, so children found under the concept in different roles
        // are merged.
        toVertices = new HashSet<QName>();
        for (final Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
            final Set<NVerticeConcept> vertices = graph.vertexSet();
            // The href is the schema system id, a hash and the concept id; for example, a.xsd with
            // id T gives a.xsd#T.
            String href = scoreBook.getSystemId(concept.getGroupIdentifier()) + "#"
                    + concept.getId();
            Locator empty_loc = new LocatorImpl("");
            empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
            NVerticeConcept vert = new NVerticeConcept(concept, (Vertice) empty_loc, href);
            if (vertices.contains(vert)) {
                Set<NArc<NVerticeConcept>> arcs = graph.outgoingEdgesOf(vert);
                for (NArc<NVerticeConcept> narc : arcs) {
                    getAllChildren(narc, toVertices, graph, refs);
                }
            }
        }
        // The list and the set are compared by size and content: refs [A, B] against {A} differ in
        // size and report; refs [A, A] against {A} also report, since the list keeps the
        // duplicate.
        if (!refs.isEmpty() && !graphs.isEmpty()
                && (refs.size() != toVertices.size() || !toVertices.containsAll(refs))) {
            errorHamper.lodgeError(rules[0], new String[0], concept.getLineNumber(),
                    concept.getColNumber(), scoreBook.getSystemId(concept));
        } else if (!refs.isEmpty() && graphs.isEmpty()) {
            // With no graphs at all, only non-abstract references count, so a concept whose
            // references are all abstract passes.
            List<QName> newRefs = new ArrayList<QName>();
            for (QName qname : refs) {
                if (!grammarStore.isAbstract(qname.getNamespaceURI(), qname.getLocalPart())) {
                    newRefs.add(qname);
                }
            }
            if (!newRefs.isEmpty()) {
                errorHamper.lodgeError(rules[0], new String[0], concept.getLineNumber(),
                        concept.getColNumber(), scoreBook.getSystemId(concept));
            }
        }
    }

    // Collects the QNames of all non abstract descendants reachable from the arc's target
    private void getAllChildren(final NArc<NVerticeConcept> narc, final Set<QName> toVertices,
            final Graph graph, final List<QName> refs) {
        // Children are walked depth first before the target itself is recorded; with no visited
        // set, the walk relies on the graph below the concept having no cycles.
        Set<NArc<NVerticeConcept>> arcs = graph.outgoingEdgesOf(narc.getTarget());
        if (!arcs.isEmpty()) {
            for (NArc<NVerticeConcept> narcLocal : arcs) {
                getAllChildren(narcLocal, toVertices, graph, refs);
            }
        }
        // An abstract target adds nothing itself, but its descendants have already been visited
        // above.
        if (!narc.getTarget().getConcept().isAbstract()) {
            // Converted to javax.xml.namespace.QName, whose equality compares only namespace URI
            // and local part, so it can be matched against refs.
            QName qname = new QName(narc.getTarget().getQName().getUri(),
                    narc.getTarget().getQName().getLocalpart());
            toVertices.add(qname);
        }
    }

}
