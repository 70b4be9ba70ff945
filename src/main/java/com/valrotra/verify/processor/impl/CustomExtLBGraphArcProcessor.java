/*
 * Feeds every arc of a graph, with its extended link, to the processors below it. Just before the
 * last arc it marks a score-book flag keyed by the extended link's id.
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

public class CustomExtLBGraphArcProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T
        extends NArc> extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> {

    /**
     * Starts at -1 so the first arc gets 0. It is reset at the start of each graph.
     */
    private int index = -1;

    public CustomExtLBGraphArcProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {
        Set<NArc> setEdges = graph.edgeSet();
        index = -1;
        for (NArc arc : setEdges) {
            index++;
            // True only for the final arc: with three edges index runs 0, 1, 2 and the flag is set
            // just before the arc at 2 is processed; an empty edge set sets nothing.
            if (setEdges.size()-1==index)
                getScoreBook().updateScore("chkFT6_ArcRole_Flag" + extendedLink.getId(), true, getWorker());
            process(extendedLink, graph, arc);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
