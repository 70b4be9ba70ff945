/*
 * Root processor that hands the XBRL API's list of schema imports to process as one item.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class SchemaImportProcessor<R extends List<Import>> extends AbstractRootProcessor<List<Import>> {

    public SchemaImportProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {
        XBRLApi xbrlApi = (XBRLApi) getApi();
        // process is called once per validate with the whole list, even when that list is empty.
        process(xbrlApi.getImport());
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
