/*
 * Walks the continuation elements exposed by the IXBRL API and passes each one to the inherited
 * process method. The constructor hands the engine and worker to AbstractRootProcessor, which
 * supplies getApi and process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

/**
 * Root for continuation rules: every continuation from the API is handed to process once, in the
 * iterator's order.
 */
public class ContinuationProcessor <R extends Continuation> extends AbstractRootProcessor<Continuation> {

    public ContinuationProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
    {
        // The cast throws ClassCastException if the engine's API is not an IXBRLApi.
        IXBRLApi api = (IXBRLApi) getApi();
        Iterator<Continuation> itr = api.getContinuation();
        // When the iterator is empty, process is never called.
        while (itr.hasNext())
        {
            Continuation continuation = itr.next();
            process(continuation);
        }

    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
