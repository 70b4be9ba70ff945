/*
 * Adds the collection of label graphs from the XBRL API to each link, graph and arc triple and
 * passes all four to process. The collection is fetched on the first validate call and then kept
 * in a field for the life of this processor instance.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.PreGraphArcLableWorker;

import java.util.Collection;

public class PreGraphArcLableProcessor <R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>,
    T extends NArc<NVerticeConcept> ,
    U extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> > extends AbstractQuadProcessor<ExtendedLink,Graph<NVerticeConcept, NArc<NVerticeConcept>>,NArc<NVerticeConcept>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>{

    /**
     * Stays null until the first validate call. If the API returns null, the lookup is simply
     * repeated on the next call.
     */
    private Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> labelGraph = null ;
    
    
    public PreGraphArcLableProcessor(Engine engine,PreGraphArcLableWorker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink r,Graph<NVerticeConcept, NArc<NVerticeConcept>> s, NArc<NVerticeConcept> t) {
        // label graphs are loaded lazily once and reused
        if(labelGraph==null) {
            XBRLApi api=(XBRLApi) this.getApi() ;
            labelGraph = api.getLabelGraphs();
        }
        // The same collection instance is passed with every arc, so any change made to it
        // downstream is seen by later calls.
        this.process(r, s, t, labelGraph);;
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
