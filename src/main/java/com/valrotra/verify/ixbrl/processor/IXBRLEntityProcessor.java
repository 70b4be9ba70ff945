/*
 * Root processor typed on IXBRLEntity that takes an engine and worker like the others; its
 * validate makes no API call and passes nothing to process, and its iterator position is 0.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

public class IXBRLEntityProcessor<R extends IXBRLEntity> extends AbstractRootProcessor<IXBRLEntity> {

    public IXBRLEntityProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {



    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
