/*
 * Root processor that passes every unit from the XBRL API to process in iteration order, then logs
 * the unit count and elapsed time.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.UnitWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UnitProcessor<R extends Unit> extends AbstractRootProcessor<Unit> {

    /**
     * Raised before each process call, so after a first run over 3 units it holds 3; it is not
     * reset, so later runs add to it.
     */
    private int index = 0;
    private final static Logger logger = LogManager.getLogger(UnitProcessor.class);

    /**
     * Delegating constructor.
     * @param engine the {@link Engine}
     * @param worker the {@link UnitWorker}
     */
    public UnitProcessor(Engine engine, UnitWorker worker) {
        super(engine,worker);
    }

    @Override
    public void validate() {
        XBRLApi  api = (XBRLApi)getApi();
        Iterator<Unit> units = api.getUnits();
        // The clock starts after getUnits returns, so the logged time covers only the loop and not
        // fetching the iterator.
        long start = System.currentTimeMillis();
        while(units.hasNext()) {
            index++;
            process(units.next());   
        }
        logger.info( "Unit count ::" + index);
        logger.info("Unit_validate ...../" + (System.currentTimeMillis() - start) + " ms");
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
