/*
 * Entry processor for extended links. Each distinct role is handled once per instance: the
 * presentation graph for that role is fetched from the API and passed on to process with the link.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.PreExtLBGraphWorker;

import java.util.HashSet;
import java.util.Set;

public class PreExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> 
    extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>
{
    /**
     * Roles already processed; the set lives as long as the instance and is never cleared.
     */
    private Set<String> roles = new HashSet<String>();
    
    public PreExtLBGraphProcessor(Engine engine, PreExtLBGraphWorker worker)
    {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink r)
    {
        // Set.add returns false for a repeated role, so a later link with the same role is
        // skipped.
        if(roles.add(r.getRole()))
        {
            XBRLApi api = (XBRLApi) getApi(); 
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getPresentationLBGraph(r.getRole());
            process(r, graph);
        }
    }
    
    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
}
