/*
 * Walks the XBRL API's schema references, records in the score book whether each one points to a
 * schema file, and hands each reference to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class SchemaRefProcessor<R extends SchemaRef> extends AbstractRootProcessor<SchemaRef> {
    
    /**
     * Score book key under which the result of api.isSchemaFile is stored for each reference.
     */
    public static final String FILE_REF_STATUS_KEY = "isSchemaRefPointToSchema";


    /**
     * Delegating constructor.
     * @param engine the {@link Engine}
     * @param worker the {@link Worker}
     */
    public SchemaRefProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {
        
        XBRLApi api = (XBRLApi) getApi();
        Iterator<SchemaRef> schemaRefs = api.getSchemaRefs();
        SchemaRef schemaRef = null;
        // A null iterator still produces a single process(null) call, whereas a non-null but empty
        // iterator produces no call at all, so process must accept a null root.
        if(schemaRefs == null) {
            process(null);
        } else {
            while(schemaRefs.hasNext()) {
                schemaRef = schemaRefs.next();
                // The score is recorded before process runs for the same schemaRef.
                getScoreBook().updateScore(FILE_REF_STATUS_KEY, api.isSchemaFile(schemaRef), worker);
                process(schemaRef); 
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
