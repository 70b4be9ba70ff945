/*
 * Walks the arcs of one link's graph in edge-set order and passes each to process. Before each
 * call it writes a LAST_ARC score that is true only for the final arc, and arc-level processors
 * read that score to know when a whole link has been seen.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.PreExtLBGraphArcWorker;

import java.util.Iterator;

public class PreExtLBGraphArcProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc>
    extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>
{
    public static final String LAST_ARC = "LAST_ARC";

    public PreExtLBGraphArcProcessor(Engine engine, PreExtLBGraphArcWorker worker)
    {
        super(engine, worker);
    }
    
    @Override
    public void validate(ExtendedLink r, Graph<NVerticeConcept, NArc> s)
    {
        NArc<NVerticeConcept> nArc = null;
        Iterator<NArc> nArcIter = s.edgeSet().iterator();
        while(nArcIter.hasNext())
        {
            nArc = nArcIter.next();
            // The score is updated before process so the downstream call sees the flag for the arc
            // it receives. An empty edge set updates nothing and processes nothing.
            getScoreBook().updateScore(LAST_ARC, !nArcIter.hasNext());
            process(r, s, nArc);
        }
    }

    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
}
