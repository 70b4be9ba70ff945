package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

/**
 * <b>RefExtLBGraphLocProcessor</b></br>
 * This is the wrapper class for cartesian join of
 *
 * {@link ExtendedLink}</br>
 * {@link Graph<NVerticeConcept,NArc>}</br>
 * {@link NVerticeConcept}</br>
 *
 *
 * @see AbstractTerProcessor
 * @param <R> is the generic type {@link ExtendedLink}<br>
 * @param <S> is the generic type {@link Graph<NVerticeConcept,NArc>}<br>
 * @param <T> is the generic type {@link NVerticeConcept}<br>
 *
 *
 */
public class RefExtLBGraphLocProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc>,T extends NVerticeConcept> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept, NArc>, NVerticeConcept> {


    /**
     * Passes every vertex of the graph on with its link and graph.
     */
    public RefExtLBGraphLocProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink op, Graph<NVerticeConcept,NArc> s) {
        // The order follows the graph's vertex set, and an empty graph produces no calls.
        Set<NVerticeConcept> setVertice = s.vertexSet();
        for(NVerticeConcept vertice:setVertice) {
            this.process(op,s, vertice);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
