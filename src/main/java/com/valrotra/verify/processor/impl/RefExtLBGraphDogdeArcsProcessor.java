/*
 * Takes the groups of dodged arcs reported by the graph and calls process once for each non-empty
 * group, with the group copied into a new list alongside the link and graph. A null or empty set
 * of groups produces no calls.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RefExtLBGraphDogdeArcsProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>,T extends List<NArc<NVerticeConcept>>> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept,NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>> {

    public RefExtLBGraphDogdeArcsProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink r, Graph<NVerticeConcept,NArc<NVerticeConcept>> s) {
        // Each inner set is one group of arcs, and groups are visited in the outer set's iteration
        // order.
        Set<Set<NArc<NVerticeConcept>>> doggedArcsList = s.getDogdedArcs();
        if(doggedArcsList!=null && !doggedArcsList.isEmpty()) {
            Iterator<Set<NArc<NVerticeConcept>>> iter = doggedArcsList.iterator();
            // The initial empty list is replaced before it is ever used inside the loop.
            List<NArc<NVerticeConcept>> list=Collections.EMPTY_LIST ;
            while(iter.hasNext()) {
                // Copying into an ArrayList gives process a List, and its element order follows
                // the inner set's iterator.
                list=new ArrayList<NArc<NVerticeConcept>>(iter.next());
                // Empty groups are skipped, so process never receives an empty list.
                if(!list.isEmpty())
                    this.process(r,s, list) ;
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
