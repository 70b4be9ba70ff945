/*
 * Root processor that sends every Exclude element the API returns to process, one call per
 * element.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

public class ExcludeProcessor <R extends Exclude> extends AbstractRootProcessor<Exclude> {

    public ExcludeProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
        {
            IXBRLApi api = (IXBRLApi) getApi();
            // The enhanced for needs getExclude to return a non-null Iterable; if it is empty,
            // process is never called.
            for(Exclude e: api.getExclude()){
              process(e);
            }

        }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
