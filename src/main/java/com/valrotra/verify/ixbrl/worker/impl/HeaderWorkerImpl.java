/*
 * Reports a document that has no header elements.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.HeaderWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class HeaderWorkerImpl implements HeaderWorker {

	@Override
	public void chkIX28Actionable(List<Header> header, Rule[] rule, ScoreBook scorebook,	ErrorHamper errorhamper) {
	if(header.isEmpty()) {
		
		// An empty list lodges the first rule with no arguments, position 0, 0 and a null system
		// id, since no element exists to locate the error. A non-empty list passes.
		errorhamper.lodgeError(rule[0],new String[] {}, 0, 0, null);
		}
	return;
	}



}
