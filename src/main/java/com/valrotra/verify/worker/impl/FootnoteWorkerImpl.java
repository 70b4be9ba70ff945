/*
 * Checks footnote extended links against rules. The US36, FI100, FI101 and FI102 checks each test
 * one property of the link and, when it fails, report rules[0] to the ErrorHamper. The report
 * carries the link's local name, its line and column, and the system id that the ScoreBook
 * resolves for the link.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FootnoteWorker;

public class FootnoteWorkerImpl implements FootnoteWorker {

	@Override
	public void chkUS35Actioanble(ExtendedLink extendedLink, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	@Override
	public void chkUS36Actionable(ExtendedLink extendedLink, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// A role that is null or an empty string is reported here. FI101 below reports only null,
		// so an empty role passes that check.
		if (extendedLink.getRole() == null
				|| extendedLink.getRole().isEmpty()) {
			errorHamper.lodgeError(rules[0], new String[] { extendedLink.getLocalName() }, extendedLink.getLineNumber(), extendedLink.getColNumber(),
					scoreBook.getSystemId(extendedLink));
		}
	}

	@Override
	public void chkFI100Actionable(ExtendedLink extendedLink, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The type is compared case-insensitively, so "Extended" or "EXTENDED" passes and any
		// other value is reported.
		if (!extendedLink.getType().equalsIgnoreCase("extended")) {

			errorHamper.lodgeError(rules[0], new String[] { extendedLink.getLocalName() }, extendedLink.getLineNumber(), extendedLink.getColNumber(),
					scoreBook.getSystemId(extendedLink));
		}

	}

	@Override
	public void chkFI101Actionable(ExtendedLink extendedLink, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Only a missing role is reported here; an empty string is not.
		if (extendedLink.getRole() == null) {
			errorHamper.lodgeError(rules[0], new String[] { extendedLink.getLocalName() }, extendedLink.getLineNumber(), extendedLink.getColNumber(),
					scoreBook.getSystemId(extendedLink));
		}

	}

	@Override
	public void chkFI102Actionable(ExtendedLink extendedLink, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The literal is on the left, so a null role is reported rather than throwing. Any role
		// other than this exact string is reported, including an empty one.
		if (!"http://www.xbrl.org/2003/role/link".equals(extendedLink.getRole())) {
			errorHamper.lodgeError(rules[0], new String[] { extendedLink.getLocalName() }, extendedLink.getLineNumber(), extendedLink.getColNumber(),
					scoreBook.getSystemId(extendedLink));
		}
	}

}
