/*
 * Reports a linkbase whose extended links do not all share one element name. It compares the
 * namespace and local name of each link in list order and stops at the first link that differs.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.LinkbaseExtendedLinkWorker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Business implementation class for worker class LinkbaseExtendedLinkWorker
 */

public class LinkbaseExtendedLinkWorkerImpl implements LinkbaseExtendedLinkWorker {

    /**
     * Business implementation method for rule chkUS16FT3Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
	@Override
	public void chkUS16FT3Actionable(final Linkbase linkbase,
			List<ExtendedLink> extendedLinks, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		Set<QName> qnameSet = new HashSet<QName>(1);
		for (ExtendedLink link : extendedLinks) {
			QName q = new QNameImpl(link.getLocalNamespace(),
					link.getLocalName(), null);
			qnameSet.add(q);
			// The set grows past one only at the first link whose name differs from those before
			// it, e.g. a presentation link followed by a calculation link. That link alone is
			// reported and the loop returns.
			if (qnameSet.size() > 1) {
				errorHamper.lodgeError(
						rules[0],
						new String[] {
								link.getLocalNamespace() + ":"
										+ link.getLocalName(),
								linkbase.getLinkbaseType().toString(),
								link.getRole() }, link.getLineNumber(),
						link.getColNumber(), scoreBook.getSystemId(link));
				return;
			}
		}
	}
}
