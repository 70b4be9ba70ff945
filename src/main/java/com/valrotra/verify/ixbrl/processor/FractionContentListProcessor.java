/*
 * Looks up the content entities listed under a fraction's unique code and passes the fraction and
 * list to process for every fraction, with no condition.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class FractionContentListProcessor <R extends Fraction,S extends List<IXBRLEntity>>  extends AbstractSecProcessor <Fraction,List<IXBRLEntity>> {

    public FractionContentListProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Fraction fraction)
    {
        // The constructor takes any Engine, not only an IXBRLEngine, so this cast assumes getApi
        // returns an IXBRLApi.
        IXBRLApi api = (IXBRLApi) getApi();
        List<IXBRLEntity> contents = api.getContentsList(fraction.getUniqueCode());
        process(fraction, contents);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
