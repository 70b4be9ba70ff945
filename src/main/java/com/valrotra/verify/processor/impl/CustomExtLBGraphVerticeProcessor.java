/*
 * Hands every vertex of a graph, together with its extended link and graph, to the processors
 * below it, counting vertices as it goes.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

public class CustomExtLBGraphVerticeProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T
        extends NVerticeConcept> extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> {

    /**
     * Starts at -1 and is never reset, so it counts across all graphs: after graphs of 3 and 2
     * vertices it is 4, the zero-based index of the last vertex.
     */
    private int index = -1;

    public CustomExtLBGraphVerticeProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {
        Set<NVerticeConcept> setVertices = graph.vertexSet();
        for (NVerticeConcept vertice : setVertices) {
            index++;
            process(extendedLink, graph, vertice);
        }
    }

    @Override
    public int getIteratorPosition() {
        return index;
    }
}
