package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <b>PreExtLBGraphRoleRefRoleTypeProcessor</b></br>
 *
 *
 * @param <R> is the Generic type {@link ExtendedLink}
 * @param <S> is the Generic type {@link Graph}
 * @param <T> is the Generic type {@link RoleRef}
 * @param <U> is the Generic type {@link RoleType}<br>
 *
 *
 */
public class PreExtLBGraphRoleRefRoleTypeProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>,
     T extends RoleRef ,
     U extends RoleType> extends AbstractQuadProcessor<ExtendedLink,Graph<NVerticeConcept,NArc<NVerticeConcept>>,RoleRef, RoleType>{


    public PreExtLBGraphRoleRefRoleTypeProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink r,Graph<NVerticeConcept,NArc<NVerticeConcept>> s, RoleRef t) {
        // A null roleRef is skipped, so downstream processors never see a null third argument.
        if(t!=null) {
            XBRLApi api = (XBRLApi) this.getApi() ;
            // The roleType is not checked for null and may be passed on as null.
            RoleType rt = api.getRoleType(t) ;
            this.process(r, s, t, rt);
        }
    }


    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
