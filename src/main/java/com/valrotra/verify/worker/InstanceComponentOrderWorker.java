/*
 * Declares one void check over a list of ComponentOrder entries, a type nested in
 * InstanceComponentOrderProcessor, with results reported through the passed ScoreBook and
 * ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.InstanceComponentOrderProcessor;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface InstanceComponentOrderWorker extends Worker {

    public abstract void chkFI123Actionable(List<InstanceComponentOrderProcessor.ComponentOrder> orders, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
