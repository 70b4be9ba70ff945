/*
 * Lodges r[0] for a fact from its footnotes: once per footnote whose xml:lang is set and not
 * en-US, or once when the footnote list is empty.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactFactWorker;

import java.util.List;

public class  FactFactWorkerImpl implements FactFactWorker {

	@Override
	public void chkUS113Actionable(Fact f, List<Fact> footnotes, Rule[] r,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Both branches build arguments from the fact itself, its local name twice and its own
		// xml:lang, so several offending footnotes give identical repeated errors.
		if (footnotes.size()!=0) {
			for (Fact currFootnote : footnotes) {
				if(currFootnote.getXmllang() != null && !"en-US".equals(currFootnote.getXmllang())){
					errorHamper.lodgeError(r[0], new String[] {f.getLocalName(),f.getXmllang(), f.getLocalName(), f.getDecimals(), f.getReportValue(),f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
				}
			}
		}
		else {
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(),f.getXmllang(), f.getLocalName(), f.getDecimals(), f.getReportValue(),f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
		}
	}	
}
