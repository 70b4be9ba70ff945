/*
 * Follows a footnote's continuedAt to the continuation with that id and passes the footnote and
 * continuation to process; footnotes without continuedAt are skipped.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <p> Footnote.continuedAt to Continuation</p>
 */

public class FootnoteContinuationProcessor <R  extends Footnote,S extends Continuation> extends AbstractSecProcessor<Footnote,Continuation> {

    public FootnoteContinuationProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Footnote footnote) {
        String contAt = footnote.getContinuedAt();
        if(contAt != null){
            IXBRLApi api = (IXBRLApi) getApi();
            // No null check follows the lookup, so a continuedAt that names no continuation still
            // reaches process with a null second argument.
            Continuation continuation = api.getContinuationById(contAt);
            process(footnote,continuation);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
