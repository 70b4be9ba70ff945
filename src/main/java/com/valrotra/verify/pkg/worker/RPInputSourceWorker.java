/*
 * Declares five checks on the package source and its TaxonomyPackage, taking the same rule,
 * ScoreBook and ErrorHamper arguments as the other workers. Four of them declare IOException, so
 * their callers must handle or pass on read failures.
 */
package com.valrotra.verify.pkg.worker;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

public interface RPInputSourceWorker extends Worker {

	void chkXPKG9ESEF36Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) throws IOException;

	void chkXPKG14Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) throws IOException;

	void chkXPKG15ESEF55Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) throws IOException;

	/**
	 * The only check here that declares no checked exception.
	 */
	void chkXPKG16Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

	void chkESEF130Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) throws IOException;
	
}
