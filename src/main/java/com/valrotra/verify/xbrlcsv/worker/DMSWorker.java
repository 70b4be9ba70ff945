/*
 * Declares a worker contract with a single operation over a discovered metadata set, a rule array,
 * a score book and an error hamper.
 */
package com.valrotra.verify.xbrlcsv.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.oim.csv.processor.metadata.DiscoverableMetaDataSet;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.Worker;

public interface DMSWorker extends Worker
{
   /**
    * Returns nothing, so implementations can report outcomes only through the passed objects or
    * other shared state.
    */
   public void chkXBRLCSV01Actionable(DiscoverableMetaDataSet dms, Rule [] ruleSet, ScoreBook scoreBook, ErrorHamper errorHamper);
}
