/*
 * Runs per-tuple checks on the order attribute, empty content, tuple IDs reused as references, and
 * attributes in the XBRL 2003 instance namespace. Every check lodges errors with rules[0] at the
 * tuple's position. chkIX23Actionable keeps tupleIdSet across calls, so its result depends on the
 * order in which tuples are passed and on the same worker instance seeing all of them. The other
 * checks keep no state.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.TupleWorker;
import com.valrotra.verify.resources.Rule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TupleWorkerImpl implements TupleWorker {
	/**
	 * Holds the IDs of tuples that have both an ID and a tupleRef; entries are added but never
	 * removed.
	 */
	private Set<String> tupleIdSet = new HashSet<String>(5);

	@Override
	public void chkIX18Actionable(Tuple tuple, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// There are three error cases: a top-level tuple (not a child and no tupleRef) that has an
		// order; a tuple with a tupleRef but no order; and a tuple child with no order. For
		// example, tupleRef="t1" with no order is reported.
		if( (!tuple.isTupleChild() && tuple.getTupleRef() == null && tuple.getOrder() != null) ||
			(tuple.getTupleRef() != null && tuple.getOrder() == null) || 
			(tuple.isTupleChild() && tuple.getOrder() == null) ){
			errorHamper.lodgeError(rules[0], new String[]{tuple.getLocalName()},
					tuple.getLineNumber(), tuple.getColNumber(), scoreBook.getSystemId(tuple.getGroupIdentifier()));
		}
	}

	@Override
	public void chkIX22Actionable(Tuple tuple, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Reported whether or not the tuple has an ID; a missing ID is passed as "".
		if(!tuple.isXsiNil() && !tuple.hasContent()){
			errorHamper.lodgeError(rules[0], new String[]{tuple.getLocalName(), (tuple.getTupleID()==null?"":tuple.getTupleID())}, 
					tuple.getLineNumber(), tuple.getColNumber(), scoreBook.getSystemId(tuple.getGroupIdentifier()));
		}
	}

	@Override
	public void chkIX23Actionable(Tuple tuple, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// The ID is recorded before the lookup, so a tuple whose tupleRef equals its own ID is
		// reported on the same call.
		if(tuple.getTupleID() != null && tuple.getTupleRef() != null){
			tupleIdSet.add(tuple.getTupleID());
		}
		
		// An error arises when this tuple's tupleRef names the ID of a tuple recorded earlier that
		// had both an ID and a tupleRef.
		if(tuple.getTupleRef() != null && tupleIdSet.contains(tuple.getTupleRef())) {
			errorHamper.lodgeError(rules[0], new String[]{tuple.getTupleID()==null?"":tuple.getTupleID(), tuple.getTupleRef()}, 
					tuple.getLineNumber(), tuple.getColNumber(), scoreBook.getSystemId(tuple.getGroupIdentifier()));
		}
	}

	@Override
	public void chkIX29Actionable(Tuple tuple, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<OtherAttribute> otherAttrs = tuple.getOtherAttributeList();
		if(otherAttrs != null){
			for(OtherAttribute attr : otherAttrs){
				// Each attribute in this namespace lodges its own error, named as namespace plus
				// ":" plus local part.
				if("http://www.xbrl.org/2003/instance".equals(attr.getNamespaceURI())){
					errorHamper.lodgeError(rules[0], new String[]{"ix:tuple", attr.getNamespaceURI()+":"+attr.getLocalPart()}, 
							tuple.getLineNumber(), tuple.getColNumber(), scoreBook.getSystemId(tuple.getGroupIdentifier()));
				}
			}
		}
	}

}
