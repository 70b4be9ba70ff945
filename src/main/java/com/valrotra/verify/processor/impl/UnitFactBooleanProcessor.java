/*
 * For each unit, passes the unit and the Boolean from api.hasFact to process. Unlike the
 * tuple-fact check, process is called for every unit, whether the result is true or false.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class UnitFactBooleanProcessor<R extends Unit, S extends Boolean> extends AbstractSecProcessor<Unit, Boolean> {

    public UnitFactBooleanProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Unit unit) {
        XBRLApi api = (XBRLApi) getApi();
        Boolean check = api.hasFact(unit);
        process(unit, check);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
