/*
 * Declares four checks that need only the package source, not a TaxonomyPackage. Each receives the
 * rules for that check, a ScoreBook and the ErrorHamper that records findings, and returns
 * nothing.
 */
package com.valrotra.verify.pkg.worker;

import com.valrotra.dm.PkgSource;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

public interface InputSourceWorker extends Worker{

	void chkXPKG1Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

	void chkXPKG2Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

	void chkXPKG3Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

	void chkXPKG4Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

	
}
