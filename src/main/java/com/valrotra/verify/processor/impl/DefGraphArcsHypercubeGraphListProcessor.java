/*
 * Passes every definition-graph arc on together with the collection of all hypercube graphs in the
 * model. That collection is built once, on the first arc, by gathering the hypercube graphs of
 * every role the hypercube model lists. It is then reused for each later arc and graph for the
 * life of the processor.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DefGraphArcsHypercubeGraphListProcessor<R extends ExtendedLink, S extends
        Graph<NVerticeConcept, NArc>, T extends NArc, U extends Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>>
        extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, Collection<HyperCubeGraph<NVerticeConcept,
        NArc<NVerticeConcept>>>> {

    /**
     * Null until the first validate call; afterwards it holds the merged collection and is never
     * rebuilt, so later changes to the model are not seen.
     */
    private Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphList = null;

    public DefGraphArcsHypercubeGraphListProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc arc) {
        process(extendedLink, graph, arc, getHypercubeGraphList());
    }

    /**
     * Builds the collection lazily and caches it; an empty result is an empty set, not null, so it
     * is cached too and not rebuilt.
     */
    private Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getHypercubeGraphList() {
        if (defGraphList == null) {
            XBRLApi api = (XBRLApi) getApi();
            defGraphList = getGraphList(api.getHypercubeModel().getExtendedLinks(), api);
        }
        return defGraphList;
    }

    private Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getGraphList(Set<String> extendedLinks,
                                                                                            XBRLApi api) {
        // A HashSet, so a graph returned for more than one role is kept once, as decided by the
        // graph's equals and hashCode.
        Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphList = new HashSet<>();
        for (String role : extendedLinks) {
            Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> grapSet = api.getHypercubeModel().getHypercube(role);
            graphList.addAll(grapSet);
        }
        return graphList;
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
