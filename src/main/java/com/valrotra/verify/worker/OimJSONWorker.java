/*
 * Declares one void check whose JSON input is typed as a plain Object, leaving its structure to
 * the implementation.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface OimJSONWorker extends Worker {

  public abstract void chkOJ1Actionable(Object json, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
