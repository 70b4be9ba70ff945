/*
 * Flags a nonFraction whose contextRef names no context by passing it to process with false. With
 * no contextRef, or a context that resolves, no call is made.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * Context reference usage test for nonFraction
 */
public class NonFractionContextBooleanProcessor<R extends NonFraction,S extends Boolean> extends AbstractSecProcessor<NonFraction,Boolean> {

    public NonFractionContextBooleanProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate( NonFraction nonFraction) {
        String contextRef =nonFraction.getContextRef();
        if (contextRef != null) {
            IXBRLApi api = (IXBRLApi) getApi();
            Context context = api.getContextById(contextRef);
            // Only the unresolved case is reported, so false is the only value ever sent, and a
            // context that is found is otherwise unused.
            if(context == null) {
                process(nonFraction,false);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
