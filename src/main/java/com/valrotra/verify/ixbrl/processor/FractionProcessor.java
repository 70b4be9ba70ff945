/*
 * Reads fractions through the IXBRL API and passes each one to the inherited process method. The
 * engine and worker go to AbstractRootProcessor.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

/**
 * Root for fraction rules: each fraction from the API is handed to process once, in iterator
 * order.
 */
public class FractionProcessor <R extends Fraction> extends AbstractRootProcessor<Fraction> {

    public FractionProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
    {
        // Fails with ClassCastException when the API behind getApi is not an IXBRLApi, before any
        // fraction is read.
        IXBRLApi api = (IXBRLApi) getApi();

        Iterator<Fraction> itr = api.getFraction();
        while (itr.hasNext())
        {
            Fraction fraction = itr.next();
            process(fraction);
        }
    }

    @Override
    public int getIteratorPosition() {
        // The value is fixed and does not change with how far validate has got.
        return 0;
    }
}
