/*
 * Runs checks on a concept using only its own declared properties and where it was loaded from,
 * without reading grammar. Each method lodges errors through ErrorHamper, placed by the concept's
 * line, column and ScoreBook system id.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ConceptTupleWorker;

import java.net.URI;

public class ConceptTupleWorkerImpl implements ConceptTupleWorker {

	@Override
	public void chkUS7Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The system id of the concept's group identifier must be neither in the prohibited
		// US-GAAP list nor an EFM standard location for the error to be lodged; URI.create throws
		// IllegalArgumentException if that id is not a valid URI.
		if (!(Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !(EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier()))))) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getSubstitutionGroup() },
					concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkX77FT19Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Every rule is lodged once for a period type, with extra argument 1, and once for a
		// balance type, with extra argument 2, so a concept with both gives two errors per rule.
		if (concept.getPeriodType() != null) {
			for (Rule rule : rules)
				errorHamper.lodgeError(rule,
						new String[] { concept.getName(), concept.getSubstitutionGroup(), concept.getPeriodType() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 1);
		}
		if (concept.getBalanceType() != null) {
			for (Rule rule : rules)
				errorHamper.lodgeError(rule,
						new String[] { concept.getName(), concept.getSubstitutionGroup(), concept.getBalanceType() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 2);
		}
	}

	@Override
	public void chkD11Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (concept.getTypedDomainRef() != null) {
			// A typed domain reference passes only when the base substitution group is exactly
			// "dimensionItem".
			if (!concept.getBaseSubstitutionGroup().equals("dimensionItem"))
				errorHamper.lodgeError(rules[0], new String[] { concept.getTypedDomainRef(), concept.getSubstitutionGroup(),
						concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkESEF56Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The error is lodged when ScoreBook reports the concept as coming from a source that
		// extends the ESEF base.
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

}
