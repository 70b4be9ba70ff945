/*
 * Pairs each continuation with the continuation its continuedAt names and passes the pair to
 * process, so one link of a continuation chain is checked with both ends in hand.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * Continuation continuedAt Continuation
 */

public class ContinuationContinuationProcessor <R extends Continuation,S extends Continuation> extends  AbstractSecProcessor <Continuation,Continuation>{

    public ContinuationContinuationProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Continuation continuation)
    {
        String contAt = continuation.getContinuedAt();
        if (contAt != null) {
            IXBRLApi api = (IXBRLApi) getApi();
            // The result goes to process as returned, with no null check, so an id that matches no
            // continuation still reaches the checks.
            Continuation continuation2 = api.getContinuationById(contAt);
            process(continuation, continuation2);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
