/*
 * Declares one check over a single linkbase ref. The shown implementation lodges an error for any
 * non-null ref it receives.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.ScoreBook;

public interface LinkbaseRefInstanceWorker extends Worker {

	public void chkXBRLXML10Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper);

}
