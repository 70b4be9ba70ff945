/*
 * Flags a fraction whose contextRef names no context by passing it to process with false. A
 * fraction without a contextRef, or one whose context resolves, causes no call at all.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * Processor for ixbrl fraction metadata errors
 */
public class FractionContextBooleanProcessor<R  extends Fraction,S extends Boolean> extends AbstractSecProcessor<Fraction,Boolean> {

    public FractionContextBooleanProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Fraction fraction)   {
        String contextRef = fraction.getContextRef();
        if (contextRef != null) {
            IXBRLApi api = (IXBRLApi) getApi();
            Context context = api.getContextById(contextRef);
            // Only the unresolved case reaches process, so the Boolean sent here is always false
            // and true is never sent.
            if (context == null) {
                process(fraction, false);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
