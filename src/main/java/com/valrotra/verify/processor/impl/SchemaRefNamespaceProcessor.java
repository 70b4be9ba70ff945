/*
 * For each schema reference, fetches the instance namespaces of its group from the XBRL API and
 * calls process once per namespace.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class SchemaRefNamespaceProcessor<R extends SchemaRef, S extends Namespace> 
                                                extends AbstractSecProcessor<SchemaRef, Namespace> {

    public SchemaRefNamespaceProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(SchemaRef schemaRef) {
        XBRLApi api = (XBRLApi) getApi();
        List<Namespace> ns = api.getInstanceNamespaces(schemaRef.getGroupIdentifier());
        // Every namespace in the list is forwarded, repeats included, as no set filters them; an
        // empty list means no process call for this reference.
        for (Namespace namespace : ns) {
            process(schemaRef, namespace);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
