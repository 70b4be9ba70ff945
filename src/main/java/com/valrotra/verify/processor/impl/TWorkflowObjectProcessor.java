/*
 * Three-way processor that, for each global entity workflow and table workflow pair, passes both
 * to process along with a newly created Object as the third item.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

public class TWorkflowObjectProcessor<R extends GlobalEntityWorkflow, S extends TableWorkflow, T> 
                                                    extends AbstractTerProcessor<GlobalEntityWorkflow, TableWorkflow, Object> {

    public TWorkflowObjectProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    public void validate(GlobalEntityWorkflow gew, TableWorkflow tw) {
        // A fresh Object is built on every call, so no two calls share the third argument.
        Object o = new Object();
        process(gew, tw, o);
    }

    public int getIteratorPosition() {
        return 0;
    }
}
