/*
 * Detects repeated continuedAt values across calls. Each Footnote, NonNumeric or Continuation in
 * the 2013 inline XBRL namespace adds its continuedAt to a per-instance set, and a value already
 * in the set is lodged as rulesRefFetched[0]. The set is never cleared, so every entity passed to
 * one instance is compared with all the others, and a new instance starts empty.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ContinuedAtIXBRLEntityWorker;
import com.valrotra.verify.resources.Rule;

import java.util.HashSet;
import java.util.Set;

public class ContinuedAtIXBRLEntityWorkerImpl implements
		ContinuedAtIXBRLEntityWorker {

	/**
	 * This set is shared state across chkIX06Actionable calls, so duplicates are found only among
	 * entities seen by the same worker instance.
	 */
	private Set<String> continuedAtSet;

	public ContinuedAtIXBRLEntityWorkerImpl() {
		continuedAtSet = new HashSet<String>(5);
	}

	@Override
	public void chkIX06Actionable(IXBRLEntity esource,
			Rule []rulesRefFetched, ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Entities in any other namespace are neither recorded nor reported.
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(esource.getLocalNamespace())) {
			if (esource instanceof Footnote) {
				// Set.add returns false when the value is already present. For example, a first
				// footnote with continuedAt "c1" is stored and a second one with "c1" is reported.
				// A null value is stored as well, so a second null is reported too.
				if (!continuedAtSet.add(((Footnote)esource).getContinuedAt()))
					errorHamper.lodgeError(rulesRefFetched[0], new String[] {
							esource.getLocalName(),
							((Footnote)esource).getContinuedAt() },
							esource.getLineNumber(),
							esource.getColNumber(),
							scoreBook.getSystemId(esource.getGroupIdentifier()));
			} else if (esource instanceof NonNumeric) {
				if (!continuedAtSet.add(((NonNumeric)esource).getContinuedAt()))
					errorHamper.lodgeError(rulesRefFetched[0], new String[]{
							esource.getLocalName(),
							((NonNumeric)esource).getContinuedAt()},
							esource.getLineNumber(), esource.getColNumber(),
							scoreBook.getSystemId(esource.getGroupIdentifier()));
			} else if (esource instanceof Continuation) {
				// The first entity that holds a value is never reported, only the ones after it.
				if (!continuedAtSet.add(((Continuation)esource).getContinuedAt()))
					errorHamper.lodgeError(rulesRefFetched[0], new String[] {
							esource.getLocalName(),
							((Continuation)esource).getContinuedAt() },
							esource.getLineNumber(),
							esource.getColNumber(),
							scoreBook.getSystemId(esource.getGroupIdentifier()));
			}
		}

	}

}
