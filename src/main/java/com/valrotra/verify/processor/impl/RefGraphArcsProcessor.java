/*
 * Calls process once for each edge of the given graph, paired with the link and graph, and keeps a
 * running zero-based arc position for getIteratorPosition.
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

public class RefGraphArcsProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc>,T extends NArc> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept, NArc>, NArc> {
    /**
     * Never reset between validate calls, so the position keeps growing across graphs; after two
     * graphs of three arcs each it is 5.
     */
    private int index=-1 ;

    public RefGraphArcsProcessor(Engine engine,Worker worker) {

        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink op, Graph<NVerticeConcept, NArc> s) {
        Set<NArc> setArcs = s.edgeSet();
        for(NArc tar:setArcs) {
            index++;
            this.process(op,s, tar);
        }
    }

    @Override
    public int getIteratorPosition() {
        return this.index;
    }

}
