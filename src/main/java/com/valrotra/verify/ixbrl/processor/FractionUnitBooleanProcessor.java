/*
 * Flags a fraction whose unitRef resolves to no unit by passing it to process with false;
 * fractions that lack a unitRef or have a resolvable unit produce no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Unit;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <p>Process Fraction whose unitRef does not resolve to a Unit</p>
 */

public class FractionUnitBooleanProcessor<R  extends Fraction,S extends Boolean> extends AbstractSecProcessor<Fraction,Boolean> {


    public FractionUnitBooleanProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Fraction fraction)   {
        String unitRef = fraction.getUnitRef();
        if (unitRef != null) {
            IXBRLApi api = (IXBRLApi) getApi();
            Unit unit = api.getUnitById(unitRef);
            // Only the unresolved case reaches process, so the Boolean sent is always false, and a
            // unit that is found is otherwise discarded.
            if(unit == null) {
                process(fraction,false);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
