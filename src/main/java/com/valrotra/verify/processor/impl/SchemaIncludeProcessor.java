/*
 * For each schema, asks the XBRL API for that schema's includes and passes the schema and the
 * include iterator to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class SchemaIncludeProcessor<R extends Schema, S extends Iterator<Include>> 
                                    extends AbstractSecProcessor<Schema, Iterator<Include>> {

	/**
	 * Delegating constructor.
	 * @param engine the {@link Engine}
	 * @param worker the {@link Worker}
	 */
	public SchemaIncludeProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

    @Override
    public void validate(Schema schema) {
        XBRLApi api = (XBRLApi) getApi();
        // The iterator is handed over unread, so whatever consumes it downstream advances it; it
        // is passed as returned, and process is called even when it has no elements.
        Iterator<Include> includeItr = api.getInclude(schema);
        process(schema, includeItr);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
