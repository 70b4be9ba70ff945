package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>RefExtLBGraphProcessor</b></br>
 * This is the wrapper class for cartesian join of
 *
 * {@link ExtendedLink}</br>
 * {@link Graph<NVerticeConcept,NArc>}</br>
 *
 *
 * @see AbstractSecProcessor
 * @param <R> is the generic type {@link ExtendedLink}<br>
 * @param <S> is the generic type {@link Graph<NVerticeConcept,NArc>}<br>
 *
 *
 */
public class RefExtLBGraphProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> extends AbstractSecProcessor<ExtendedLink,Graph<NVerticeConcept, NArc<NVerticeConcept>>> {
    /**
     * Tracks the roles already handled by this instance. The initial capacity is only a sizing
     * hint.
     */
    private Set<String> roles=new HashSet<>(2) ;

    public RefExtLBGraphProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink op) {
        // the reference graph is processed once per role
        if(roles.add(op.getRole())) {
            XBRLApi api=(XBRLApi) this.getApi() ;
            Graph<NVerticeConcept,NArc<NVerticeConcept>> s=api.getReferenceLBGraph();
            this.process(op, s);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
