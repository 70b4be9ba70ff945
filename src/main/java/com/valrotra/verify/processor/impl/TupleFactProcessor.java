/*
 * Root processor that fetches every tuple from the XBRL API, passes each to process in iteration
 * order, and logs how many were seen and how long it took.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.TupleFactWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TupleFactProcessor<R extends Fact> extends AbstractRootProcessor<Fact> {
    
    private final static Logger logger = LogManager.getLogger(TupleFactProcessor.class);
    /**
     * Starts at -1 and is raised before each process call, so after a first run over 3 tuples it
     * holds 2, the value logged; it is not reset between calls.
     */
    private int index = -1;    

    /**
     * Delegating constructor.
     * @param engine the {@link Engine}
     * @param worker the {@link TupleFactWorker}
     */
    public TupleFactProcessor(Engine engine, TupleFactWorker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {
        
        // Timing starts before getApi and getTuples, so fetching the iterator counts toward the
        // logged milliseconds.
        long start = System.currentTimeMillis();
        XBRLApi api  = (XBRLApi)getApi();
            Iterator<Fact> tuples = api.getTuples();
            while(tuples.hasNext()) {
                index++;
                process(tuples.next());
            }

        logger.info( "Tuple count ::" + index);
        logger.info("Tuple_validate ...../" + (System.currentTimeMillis() - start) + " ms");
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
