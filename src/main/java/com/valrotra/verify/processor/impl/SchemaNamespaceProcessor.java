/*
 * Forwards each namespace of a schema to process at most once across all schemas this instance
 * sees.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Set;

/**
 * Validate unique namespace used on the schema
 * @param <R> {@link Schema}
 * @param <S> {@link Namespace}
 */
public class SchemaNamespaceProcessor<R extends Schema, S extends Namespace> 
                                                extends AbstractSecProcessor<Schema, Namespace> {

    /**
     * Lives as long as the processor and is never cleared, so duplicates are caught across every
     * validate call, using Namespace's equals and hashCode.
     */
    private Set<Namespace> targetNamsespace = new HashSet<Namespace>();

    public SchemaNamespaceProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Schema schema) {
        for (Namespace namespace : schema.getNamespace()) {
            // If schema A lists n1 and n2 and schema B then lists n2 and n3, B yields only
            // process(B, n3).
            if (targetNamsespace.add(namespace)) {
                process(schema, namespace);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
