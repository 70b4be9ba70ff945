/*
 * Lodges rules[0], with no message arguments, at the position and system id of a non-null linkbase
 * ref. A null ref lodges nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.LinkbaseRefInstanceWorker;

public class LinkbaseRefInstanceWorkerImpl implements LinkbaseRefInstanceWorker {

	@Override
	public void chkXBRLXML10Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		// The only condition is that the ref is non-null, so whichever caller passes a ref decides
		// when the error fires.
		if (linkbaseRef != null) {
			eHamper.lodgeError(rules[0], new String[] {}, linkbaseRef.getLineNumber(), linkbaseRef.getColNumber(),
					scoreBook.getSystemId(linkbaseRef));
		}
	}
}
