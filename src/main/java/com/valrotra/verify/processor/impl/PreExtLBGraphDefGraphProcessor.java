/*
 * Deprecated processor typed to receive a link, its graph, an arc and a second graph. Its validate
 * body is empty, so it never calls process and adds no findings.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.PreExtLBGraphDefGraphWorker;

@Deprecated
public class PreExtLBGraphDefGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T extends NArc<NVerticeConcept>, U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>>
    extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, NArc<NVerticeConcept>, Graph<NVerticeConcept, NArc<NVerticeConcept>>>
{
    public PreExtLBGraphDefGraphProcessor(Engine engine, PreExtLBGraphDefGraphWorker worker)
    {
        super(engine, worker);
    }

    /**
     * Whatever the worker supplies, including null arguments, is discarded without being read.
     */
    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc)
    {
    }

    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
}
