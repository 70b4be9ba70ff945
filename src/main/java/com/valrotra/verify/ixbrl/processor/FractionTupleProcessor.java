/*
 * Resolves a fraction's tupleRef to its tuple and passes the fraction and tuple to process;
 * fractions without a tupleRef are skipped.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <p>Process Fraction to Tuple if it exists</p>
 */

public class FractionTupleProcessor <R extends Fraction,S extends Tuple> extends AbstractSecProcessor<Fraction,Tuple> {

    public FractionTupleProcessor(IXBRLEngine engine, Worker worker) {
        super(engine,worker);
    }

    @Override
    public void validate(Fraction fraction)
    {
        if(fraction.getTupleRef() != null){
            IXBRLApi api = (IXBRLApi) getApi();
            // The tuple lookup is not null-checked, so a tupleRef that names no tuple still
            // reaches process with null.
            Tuple tuple = api.getTupleByTupleId(fraction.getTupleRef());
            process(fraction,tuple);
        }

    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
