/*
 * Looks up the content entities stored under a nonFraction's unique code and passes the
 * nonFraction and list to process on every call, with no guard.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class NonFractionContentListProcessor<R extends NonFraction,S extends List<IXBRLEntity>>  extends AbstractSecProcessor <NonFraction,List<IXBRLEntity>> {

    public NonFractionContentListProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(NonFraction nonFraction)
    {
        // The constructor accepts any Engine, so this cast assumes getApi yields an IXBRLApi.
        IXBRLApi api = (IXBRLApi) getApi();
        List<IXBRLEntity> contents = api.getContentsList(nonFraction.getUniqueCode());
        process(nonFraction,contents);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
