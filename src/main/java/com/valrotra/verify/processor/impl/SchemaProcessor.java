package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchemaProcessor<R extends Schema> extends AbstractRootProcessor<Schema> {
	
	private static final Logger LOGGER = LogManager.getLogger(SchemaProcessor.class);

	/**
	 * Delegating constructor.
	 * @param engine the {@link Engine}
	 * @param worker the {@link Worker}
	 */
	public SchemaProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Processes every schema from the API in order, then clears the shared namespace prefix map.
	 */
	public void validate() {
	    try {
    	    XBRLApi api = (XBRLApi) getApi();
    		for(Schema schema : api.getSchemas()) {
    		    process(schema);
            }
    		// The map is cleared whether or not the loop finishes. If an IOException ends it early, the
    		// error is logged and passed on to the caller.
	    } catch (IOException e) {
	    
	    LOGGER.error(e,e);
	    throw new UncheckedIOException(e);
	    
	    } finally {
	        Constants.namespacePrefixMap.clear();
	    }
    }

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
