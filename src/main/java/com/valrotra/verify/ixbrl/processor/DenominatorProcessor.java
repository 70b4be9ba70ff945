/*
 * Feeds each denominator from the IXBRL API to the inherited process method. The constructor hands
 * the engine and worker to AbstractRootProcessor, and getIteratorPosition always reports 0.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

/**
 * Root processor that hands every denominator from the API to process, one call per element, in
 * iterator order.
 */
public class DenominatorProcessor <R extends Denominator> extends AbstractRootProcessor<Denominator> {

    public DenominatorProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
        {
            IXBRLApi api = (IXBRLApi) getApi();
            Iterator<Denominator> itr = api.getDenominator();
            // Each element reaches process as soon as it is read, so nothing is collected first,
            // and an empty iterator leaves process uncalled.
            while (itr.hasNext())
            {
                Denominator denominator = itr.next();
                process(denominator);
            }

        }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
