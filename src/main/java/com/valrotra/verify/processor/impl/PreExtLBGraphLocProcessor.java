/*
 * Walks the vertices of one link's graph and passes each to process. It writes a LAST_VERTICE
 * score that is true only for the final vertex, so vertex-level processors can reset their
 * per-graph state. Before the walk it stores false under the ESEF_HAS_PRIMARY_FINANCIAL_STMT key,
 * so each link starts with that score cleared.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;
import java.util.Set;

public class PreExtLBGraphLocProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NVerticeConcept> 
    extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>
{
    public static final String LAST_VERTICE= "LAST_VERTICE";
    public static final String ESEF_HAS_PRIMARY_FINANCIAL_STMT= "ESEF_MULTIPLE_PRIMARY_FINANCIAL_STMT";

    public PreExtLBGraphLocProcessor(Engine engine, Worker worker)
    {
        super(engine, worker);
    }
    
    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph)
    { 
        getScoreBook().updateScore(ESEF_HAS_PRIMARY_FINANCIAL_STMT, Boolean.valueOf(false));
        Set<NVerticeConcept> vertices= graph.vertexSet();
        Iterator<NVerticeConcept> ncIterator = vertices.iterator();
        NVerticeConcept nc = null;
        while(ncIterator.hasNext())
        {
            nc = ncIterator.next();
            // Set before process so the call for the last vertex already sees true. For an empty
            // graph only the score above is written.
            getScoreBook().updateScore(LAST_VERTICE, !ncIterator.hasNext());
            process(extendedLink, graph, nc);
        }
    }
    
    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
}
