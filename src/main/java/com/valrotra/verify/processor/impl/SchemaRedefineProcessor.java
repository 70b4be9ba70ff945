/*
 * For each schema, fetches the redefine elements of its group from the XBRL API and passes the
 * schema and the whole list to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchemaRedefineProcessor<R extends Schema, S extends List<XMLElement>>
                                            extends AbstractSecProcessor<Schema, List<XMLElement>> {


	private static final Logger LOGGER = LogManager.getLogger(SchemaRedefineProcessor.class);
	/**
	 * Delegating constructor.
	 * @param engine the {@link Engine}
	 * @param worker the {@link Worker}
	 */
	public SchemaRedefineProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Schema schema) {
		XBRLApi api = (XBRLApi) getApi();
		try {
			// The list is keyed by the schema's group identifier and handed over in one call,
			// empty or not.
			List<XMLElement> xmlElements = api.getRedefineElements(schema.getGroupIdentifier());
			process(schema, xmlElements);
		} catch (IOException e) {
			// On IOException the error is logged and process is skipped for this schema; nothing
			// is rethrown, so the caller goes on to its next schema.
			LOGGER.error(e,e);
		} 

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
