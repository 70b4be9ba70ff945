/*
 * For each extended link that the score book marks as an extension source of the ESEF base, looks
 * up that link's roleRef through the XBRL API and passes link, graph and roleRef together to
 * process. Links that fail the score-book test produce no lookup, no log entry and no process
 * call. The graph argument is passed through unchanged, and getIteratorPosition returns a constant
 * 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreExtLBGraphRoleRefProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>,T extends RoleRef> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept, NArc<NVerticeConcept>>,RoleRef> {

    private static final Logger logger = LogManager.getLogger(PreExtLBGraphRoleRefProcessor.class);

    public PreExtLBGraphRoleRefProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink r,Graph<NVerticeConcept, NArc<NVerticeConcept>> s) {
        // The score-book check runs before the API is touched, so links outside the ESEF base cost
        // no roleRef lookup.
        if(getScoreBook().isExtendedSource(Constants.ESEF_BASE, r)){
            // getApi is cast to XBRLApi, so any other API type fails here with a
            // ClassCastException.
            XBRLApi api=(XBRLApi) this.getApi() ;
            try {
                // If the roleRef lookup throws because of an I/O failure or more than one match,
                // the link is dropped and the failure is logged.
                RoleRef re=api.getRoleRef(r) ;
                // process is reached only when getRoleRef returns normally.
                this.process(r, s, re);;
            } catch (IOException | MultipleResultException e) {
                // links whose roleRef cannot be resolved are skipped and logged
                logger.warn("roleRef could not be resolved for extended link", e);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        // A fixed 0 is returned rather than a running count of processed links.
        return 0;
    }
}
