/*
 * Declares the checks that run on a report package. Each one takes the package source, the parsed
 * TaxonomyPackage, the rules, a ScoreBook and an ErrorHamper, and returns void, so whatever an
 * implementation finds must go through the ErrorHamper or the ScoreBook. All the methods share one
 * parameter list, which lets a caller drive every check with the same five arguments. The
 * declaration order carries no meaning for the interface, and nothing here makes one call depend
 * on another.
 */
package com.valrotra.verify.worker;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.engine.ScoreBook;

public interface ReportPackageWorker extends Worker {
	
	/**
	 * The Rule array is passed through whole, so an implementation chooses which entry to lodge
	 * against.
	 */
	public void chkRPKG0Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);
	
	public void chkRPKG1Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG2Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG3Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG4Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG5Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG6Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	/**
	 * This method has the same signature as the RPKG checks around it, so it can be invoked with
	 * the same package inputs.
	 */
	public void chkESEF137Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG7Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG8Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG9Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper eHamper);

	public void chkRPKG10Actionable(PkgSource pkgSource, TaxonomyPackage taxonomyPackage, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper eHamper);

}
