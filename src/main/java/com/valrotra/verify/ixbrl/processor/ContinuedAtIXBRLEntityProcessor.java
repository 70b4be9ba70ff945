/*
 * Root processor that walks the iterator from the API's continuedAt query and passes each entity
 * to process on its own. Which entities the iterator holds is decided by the API, not filtered
 * here.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

/**
 * <p>Process IXBRLEntity.ContinuedAt</p>
 */

public class ContinuedAtIXBRLEntityProcessor <R extends IXBRLEntity> extends AbstractRootProcessor<IXBRLEntity> {

    public ContinuedAtIXBRLEntityProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
    {
        IXBRLApi api = (IXBRLApi) getApi();
        // The iterator is drained in one pass, and nothing is kept after validate returns.
        Iterator<IXBRLEntity> itr = api.getIXBRLElementByContinuedAt();
        while (itr.hasNext())
        {
            IXBRLEntity ixbrlEntity = itr.next();
            process(ixbrlEntity);
        }

    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
