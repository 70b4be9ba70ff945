/*
 * Pairs each schema it is given with the grammar store taken from the XBRL API and passes the pair
 * to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class SchemaGrammarStoreProcessor<R extends Schema, S extends GrammarStore> 
                                    extends AbstractSecProcessor<Schema, GrammarStore> {

    public SchemaGrammarStoreProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Schema schema) {
        XBRLApi api = (XBRLApi) getApi();
        // The store is fetched again on every validate call and passed on without a null check.
        GrammarStore gStore = api.getGrammarStore();
        process(schema, gStore);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
