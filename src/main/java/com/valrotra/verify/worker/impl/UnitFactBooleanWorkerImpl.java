package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.UnitFactBooleanWorker;

public class UnitFactBooleanWorkerImpl implements UnitFactBooleanWorker {

    /**
     * @param unit {@code Unit}
     * @param hasFact {@code Boolean}
     * @param rules {@code Rule[]}
     * @param scoreBook {@code ScoreBook}
     * @param errorHamper {@code ErrorHamper}
     *
     */
    @Override
    public void chkFI119Actionable(Unit unit, Boolean hasFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // hasFact is a boxed Boolean, so a null value throws NullPointerException on unboxing. The
        // unit is reported only when hasFact is false.
        if (!hasFact) {
            errorHamper.lodgeError(rules[0], new String[] { unit.getId() }, unit.getLineNumber(), unit.getColNumber(),
                    scoreBook.getSystemId(unit));
        }
    }

}
