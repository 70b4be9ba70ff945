/*
 * Compares an arcroleRef's arcrole URI with that of the arcroleType it is paired with, and lodges
 * an error at the ref when they differ.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ArcRoleRefToArcRoleTypeWorker;

public class ArcRoleRefToArcRoleTypeWorkerImpl implements ArcRoleRefToArcRoleTypeWorker {

	@Override
	public void chkX63Actionable(LinkbaseType linkbaseType,
			ArcroleRef arcRoleRef, ArcroleType arcroleTyep, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A ref without an arcrole URI is skipped; the match is exact string equality, so a case
		// or trailing-slash difference counts as a mismatch.
		if(arcRoleRef.getArcroleURI()!=null && ! arcRoleRef.getArcroleURI().equals(arcroleTyep.getArcroleURI())){
			errorHamper.lodgeError(rules[0], new String[]{arcRoleRef.getArcroleURI(), arcRoleRef.getHref()}, 
					arcRoleRef.getLineNumber(), arcRoleRef.getColNumber(), scoreBook.getSystemId(arcRoleRef));
		}				
	}

}
