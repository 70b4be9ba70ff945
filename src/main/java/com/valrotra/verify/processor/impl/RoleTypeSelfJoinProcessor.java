/*
 * Fetches the non-standard role types from the XBRL API and passes the iterator to the inherited
 * cartesianProcessor. No pairing or filtering happens in this class, and getIteratorPosition
 * returns a constant 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSelfJoinProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

/**
 * <b>RoleTypeSelfJoinProcessor</b></br>
 * Self join over the non-standard {@link RoleType}s.
 *
 *
 * @param <R> is the Generic type {@link RoleType}<br>
 *
 *
 */
public class RoleTypeSelfJoinProcessor<R extends RoleType> extends AbstractSelfJoinProcessor<RoleType> {

    public RoleTypeSelfJoinProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(){
        XBRLApi api=(XBRLApi) this.getApi() ;
        Iterator<RoleType> itr = api.getNonStandardRoleTypes();
        // The iterator is handed over unconsumed, because nothing in this method advances it.
        super.cartesianProcessor(itr);
    }


    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
