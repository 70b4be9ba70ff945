/*
 * Builds the definition-link-base graph for each extended link's role and passes link and graph
 * on, once per distinct role.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.DefExtLBGraphWorker;

import java.util.HashSet;
import java.util.Set;

public class DefExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>>
        extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {

    /**
     * Roles already handled; it is kept for the processor's lifetime, so repeats across calls are
     * skipped too.
     */
    private Set<String> roles = new HashSet<>();

    public DefExtLBGraphProcessor(Engine engine, DefExtLBGraphWorker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink) {
        XBRLApi api = (XBRLApi) getApi();
        if (roles.add(extendedLink.getRole())) {
            // The graph is built only when add has just confirmed the role is new.
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getDefinitionLBGraph(
                    extendedLink.getRole(),false);
            process(extendedLink, graph);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
