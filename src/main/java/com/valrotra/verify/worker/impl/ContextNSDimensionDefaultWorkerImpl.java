/*
 * Reports an explicit dimension member of a context when the caller says the dimension's default
 * member is present. The message names the context id, the dimension's local name and the domain
 * member's local name.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.ContextProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ContextNSDimensionDefaultWorker;

public class ContextNSDimensionDefaultWorkerImpl implements ContextNSDimensionDefaultWorker {
	
	public ContextNSDimensionDefaultWorkerImpl() {
		// Default Constructor
	}
	
	@Override
	public void chkD27Actionable(Context context, ContextProcessor.DimensionDomainMember explicitDimMember, Boolean isDefaultMemberPresent, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper eh) {
		// The Boolean is auto-unboxed, so null throws NullPointerException; false lodges nothing,
		// and only rules[0] is ever reported.
		if(isDefaultMemberPresent) {
			eh.lodgeError(rules[0], new String[] { context.getId(), explicitDimMember.getExplicitDimensionDomainMember().getDimensionName().getLocalpart(),
					explicitDimMember.getExplicitDimensionDomainMember().getDomainMember().getLocalpart() }, context.getLineNumber(),context.getColNumber(), 
					scoreBook.getSystemId(context));
		}
	}
}
