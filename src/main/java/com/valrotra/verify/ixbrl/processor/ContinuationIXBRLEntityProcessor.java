/*
 * Works backwards along a chain: for a continuation with an id, it asks the API for the entity
 * whose continuedAt points at that id, and hands the continuation and that referring entity to
 * process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/***
 *  <p>Continuation to IXBRLEntity</p>
 */

public class ContinuationIXBRLEntityProcessor <R extends Continuation, S extends IXBRLEntity>
                    extends  AbstractSecProcessor<Continuation,IXBRLEntity> {


    public ContinuationIXBRLEntityProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Continuation continuation) {
        if(continuation.getIdAttrbute() != null){
            IXBRLApi api = (IXBRLApi) getApi();
            // This runs opposite to the continuedAt lookups elsewhere, and whatever it returns,
            // null included, goes to process unchanged.
            IXBRLEntity ixbrlEntity = api.getIXBRLEntityByContinuedAt(continuation.getIdAttrbute());
            process(continuation, ixbrlEntity);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
