/*
 * Resolves the continuedAt of a footnote, nonNumeric or continuation entity to its continuation
 * and passes both to process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <p>Process IXBRLEntity.ContinuedAt to Continuation</p>
 */
@Deprecated
public class ContinuedAtIXBRLEntityContinuationProcessor_niu<R extends IXBRLEntity,S extends Continuation> extends AbstractSecProcessor<IXBRLEntity,Continuation> {
    public ContinuedAtIXBRLEntityContinuationProcessor_niu(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(IXBRLEntity ixbrlEntity)
    {

        // The instanceof tests run in order and stop at the first match; an entity of none of
        // these types gives null, which the next test treats like an absent continuedAt, so
        // nothing is processed.
        String contAt =  (ixbrlEntity instanceof Footnote) ? ((Footnote) ixbrlEntity).getContinuedAt() :
                (ixbrlEntity instanceof NonNumeric) ? ((NonNumeric) ixbrlEntity).getContinuedAt() :
                        (ixbrlEntity instanceof Continuation) ? ((Continuation)ixbrlEntity).getContinuedAt() : null;
        if(contAt != null){
            IXBRLApi api = (IXBRLApi) getApi();
            // The looked-up continuation is passed on as returned, without a null check.
            Continuation continuation = api.getContinuationById(contAt);
            process(ixbrlEntity,continuation);
        }


    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
