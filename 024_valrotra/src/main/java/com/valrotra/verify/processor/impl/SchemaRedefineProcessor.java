package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Collects the redefine elements of a schema and passes them on.
 *
 * @param <R>
 * @param <S>
 */
public class SchemaRedefineProcessor<R extends Schema, S extends List<XMLElement>>
		extends AbstractSecProcessor<Schema, List<XMLElement>> {

	private static final Logger LOGGER = Logger.getLogger(SchemaRedefineProcessor.class);

	public SchemaRedefineProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Pull and process the redefine elements, if any
	 *
	 * @param schema the schema whose group is searched
	 */
	@Override
	public void validate(Schema schema) {
		final XBRLApi api = (XBRLApi) getApi();
		try {
			// Redefine elements are looked up by the schema's group identifier. The returned list
			// is passed on without an emptiness check.
			List<XMLElement> xmlElements = api.getRedefineElements(schema.getGroupIdentifier());
			process(schema, xmlElements);
		} catch (IOException e) {
			LOGGER.error(e, e);
			throw new IllegalStateException("Could not fetch redefine elements", e);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
