/*
 * Lodges the first rule against an arc whenever the caller passes a false flag; the error cites
 * the arc's from and to labels.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.RequiresElementWorker;

public class RequiresElementWorkerImpl implements RequiresElementWorker {
	@Override
	public void chkX119Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc arc,Boolean flag, Rule rules[], ScoreBook scoreBook, ErrorHamper errorHamper){
		 // Only the flag decides the outcome, so the condition it stands for is evaluated by the
		 // caller before this call.
		 if(!flag){
			 // The error is placed at the arc's own line and column.
			 errorHamper.lodgeError(rules[0], new String[]{arc.getArc().getFrom(), arc.getArc().getTo()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));
		 }
	}
	

}
