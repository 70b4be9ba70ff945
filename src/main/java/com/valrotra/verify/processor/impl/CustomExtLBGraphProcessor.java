/*
 * Turns each extended link into the structured default-link-base graph for that link's role and
 * passes link and graph on, doing this once per distinct role.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Set;

public class CustomExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>>
        extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {
    /**
     * Roles already handled; it lives as long as the processor, so a role seen in an earlier
     * validate call is skipped too.
     */
    private Set<String> roles = new HashSet<>();

    public CustomExtLBGraphProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink) {
        XBRLApi api = (XBRLApi) getApi();
        // add returns false for a repeated role, which is how a second link with the same role is
        // skipped without building its graph again.
        if (roles.add(extendedLink.getRole())) {
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getStructuredExtendedLink(LinkbaseType.defaultLink,
                    extendedLink.getRole());
            process(extendedLink, graph);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
