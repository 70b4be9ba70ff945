/*
 * Adds to the general extended-link checks one that reports a link whose role is missing, empty or
 * only whitespace, passing the link's local name and its raw role, possibly null, as message
 * arguments.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.CalcExtLBWorker;

public class CalcExtLBWorkerImpl extends ExtendedLinkWorkerImpl implements CalcExtLBWorker{

	@Override
	public void chkFT2Actionable(ExtendedLink extendedLink, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorBook) {
		
		if(extendedLink.getRole() == null || extendedLink.getRole().trim().equals("")){
			errorBook.lodgeError(rules[0], new String[]{extendedLink.getLocalName(), extendedLink.getRole()}, 
					extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
		}
		
	}

	
}
