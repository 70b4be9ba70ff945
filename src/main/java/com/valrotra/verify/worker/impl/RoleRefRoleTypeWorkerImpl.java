/*
 * Compares a roleRef's role URI with that of the roleType it is paired with, and reports a
 * mismatch under the first rule.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.RoleRefRoleTypeWorker;

public class RoleRefRoleTypeWorkerImpl implements RoleRefRoleTypeWorker {

	@Override
	public void chkX61Actionable(LinkbaseType linkbaseType, RoleRef roleRef, RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper){
		// A roleRef with no role URI is skipped. Otherwise any string difference, including case,
		// is an error citing the URI and href at the roleRef's position.
		if ((roleRef.getRoleURI() != null) && (!roleRef.getRoleURI().equals(roleType.getRoleURI())))
			errorHamper.lodgeError(rules[0], new String[] { roleRef.getRoleURI(), roleRef.getHref() }, roleRef.getLineNumber(),
					roleRef.getColNumber(), scoreBook.getSystemId(roleRef));
	}

}
