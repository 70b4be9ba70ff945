package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <b>RoleRefRoleTypeProcessor</b></br>
 *
 *
 * @param <R> is the Generic type {@link LinkbaseType}<br>
 * @param <S> is the Generic type {@link RoleRef}<br>
 * @param <T> is the Generic type {@link RoleType}<br>
 *
 *
 */
public class RoleRefRoleTypeProcessor<R extends LinkbaseType,S extends RoleRef,T extends RoleType> extends AbstractTerProcessor<LinkbaseType, RoleRef,RoleType> {

    /**
     * Resolves the roleType for each roleRef and passes on all three values.
     */
    public RoleRefRoleTypeProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(LinkbaseType op, RoleRef s) {
        XBRLApi api=(XBRLApi) this.getApi() ;
        // The result is passed on without a null check.
        RoleType roleTyp = api.getRoleType(s);
        this.process(op, s, roleTyp);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
