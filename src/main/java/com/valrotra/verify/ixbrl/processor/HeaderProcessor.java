/*
 * Root processor that fetches the whole header list from the API and passes it to process as one
 * item, so the checks see all headers together rather than one at a time.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class HeaderProcessor<R extends List<Header>> extends AbstractRootProcessor<List<Header>> {

    public HeaderProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate()
        {
            IXBRLApi api = (IXBRLApi) getApi();

           List<Header> headerList = api.getHeader();
           // The list goes to process as returned, with no emptiness check.
           process(headerList);
        }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
