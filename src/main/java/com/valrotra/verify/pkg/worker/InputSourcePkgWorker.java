/*
 * Declares seven checks on a package together with its TaxonomyPackage. Each receives the package
 * source, the TaxonomyPackage, the rules for that check, a ScoreBook and the ErrorHamper that
 * records findings. Each returns nothing, so results are reported only through the objects passed
 * in, including values stored on the TaxonomyPackage for later checks to read.
 */
package com.valrotra.verify.pkg.worker;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

public interface InputSourcePkgWorker extends Worker{

	void chkXPKG10Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG11Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG12Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG13Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG6Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG7Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	void chkXPKG8Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper);

	
}
