/*
 * Checks that the role on a linkbase reference agrees with the type of the linkbase it points to,
 * reporting at most one mismatch.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.LinkbaseRefRoleURIWorker;

import java.util.Set;

public class LinkbaseRefRoleURIWorkerImpl implements LinkbaseRefRoleURIWorker {

	@Override
	public void chkX100Actionable(LinkbaseRef linkbaseref, Linkbase linkbase, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// A role absent from uriLBtype gives null and skips the check, as does a linkbase with no
		// types.
		LinkbaseType lbType = Constants.uriLBtype.get(linkbaseref.getRole());
		Set<LinkbaseType> lbTypeSet = linkbase.getLinkbaseType();

		if (lbType != null && !lbTypeSet.isEmpty()) {
			for (LinkbaseType lbt : lbTypeSet) {
				// Types marked empty are ignored; the first other type unequal to the role's type
				// is reported and ends the method.
				if (lbt != LinkbaseType.empty && (lbt != lbType)) {
					errorHamper.lodgeError(rules[0],
							new String[] { linkbaseref.getRole(), linkbaseref.getHref(), linkbaseref.getArcrole(),
									lbt.toString() },
							linkbaseref.getLineNumber(), linkbaseref.getColNumber(),
							scoreBook.getSystemId(linkbaseref));
					return;
				}

			}

		}
	}
}
