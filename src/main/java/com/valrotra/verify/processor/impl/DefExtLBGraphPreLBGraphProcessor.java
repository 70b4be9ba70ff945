/*
 * Pairs each arc of a definition graph with the presentation graph of the same role, then passes
 * link, graph, arc and presentation graph on. The presentation graph is cached per role, so
 * consecutive arcs from one role share a single fetch. Nothing happens when the instance has no
 * presentation link base or no presentation graph for the role.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.DefExtLBGraphPreGraphWorker;

public class DefExtLBGraphPreLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T
        extends NArc<NVerticeConcept>, U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> extends
        AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, NArc<NVerticeConcept>, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {

    /**
     * Nothing in this class changes it, so getIteratorPosition returns 0 unless other code sets
     * it.
     */
    int index = 0;
    private Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph;
    /**
     * Role of the cached presentation graph; it is null at start, so the first call always
     * fetches.
     */
    private String extendedLinkRole = null;

    public DefExtLBGraphPreLBGraphProcessor(Engine engine, DefExtLBGraphPreGraphWorker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc) {
        XBRLApi api = (XBRLApi) getApi();
        if (!api.hasLinkbase(LinkbaseType.presentationLink)) {
            return;
        }
        // Only a change of role refetches, so if roles alternate A, B, A the graph is fetched
        // three times.
        if (!extendedLink.getRole().equals(extendedLinkRole)) {
            extendedLinkRole = extendedLink.getRole();
            preGraph = api.getPresentationLBGraph(extendedLink.getRole());
        }
        // A null graph means the role has no presentation network, and the arc is skipped.
        if (preGraph != null) {
            process(extendedLink, graph, arc, preGraph);
        }
    }

    @Override
    public int getIteratorPosition() {
        return index;
    }
}
