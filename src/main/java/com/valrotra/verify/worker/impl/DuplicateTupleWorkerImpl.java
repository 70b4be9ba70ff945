/*
 * Flags two tuples as duplicates when they share the limited key, have the same number of child
 * facts, and each pair of children at the same position matches on namespace, local name, context,
 * unit and reported value. Contexts and units whose refs differ still match when the scorebook
 * reports them as equal for the fact's group. On a match, both tuples are marked as duplicates in
 * the scorebook and one error is lodged at the second tuple's location.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.DuplicateTupleWorker;

public class DuplicateTupleWorkerImpl implements DuplicateTupleWorker{

	@Override
	public void chkFI124Actionable(Tuple tuple1, Tuple tuple2, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorHamper) {
		
		if (tuple1.getLimitedPkey() == tuple2.getLimitedPkey()) {

			if(tuple1.getChildren().size() == tuple2.getChildren().size()) {

				// Stays true only if every child pair passes all four checks; the first failing
				// pair clears it and ends the loop.
				boolean dupliucatTupleFlag = true;	
				
				// Children are compared by position, so the same facts in a different order do not
				// count as a duplicate.
				for(int i=0; i<tuple1.getChildren().size(); i++) {
					Fact tuple1_fact = tuple1.getChildren().get(i);
					Fact tuple2_fact = tuple2.getChildren().get(i);
					
					if(!(tuple1_fact.getLocalNamespace().equals(tuple2_fact.getLocalNamespace())) || !(tuple1_fact.getLocalName().equals(tuple2_fact.getLocalName())) ) {
						dupliucatTupleFlag = false;
						break;
						
					} else if(	!(tuple1_fact.getContextRef().equals(tuple2_fact.getContextRef())) &&
								!scorebook.isSequalContext(tuple1_fact.getGroupIdentifier(), tuple1_fact.getContextRef(), tuple2_fact.getContextRef())
							  ) {
						
						dupliucatTupleFlag = false;
						break;
						
					} else if(	((tuple1_fact.getUnitRef() != null || tuple2_fact.getUnitRef() != null) &&
							 	(tuple1_fact.getUnitRef() != null && tuple2_fact.getUnitRef() == null || tuple1_fact.getUnitRef() == null && tuple2_fact.getUnitRef() != null ||
								!tuple1_fact.getUnitRef().equals(tuple2_fact.getUnitRef())))
								&&
								!scorebook.isSequalUnit(tuple1_fact.getGroupIdentifier(), tuple1_fact.getUnitRef(), tuple2_fact.getUnitRef())
							  ) {
						
						// Reached when at least one unit is set, the refs differ (one missing, or
						// both set and unequal), and the scorebook does not equate them. The
						// short-circuit order means equals runs only when both refs are non-null.
						dupliucatTupleFlag = false;
						break;
						
					} else if(!tuple1_fact.getReportValue().equals(tuple2_fact.getReportValue())) {
						dupliucatTupleFlag = false;
						break;
					}
				}

				if(dupliucatTupleFlag) {
					scorebook.setDuplicateTuple(tuple1.getGroupIdentifier(), tuple1.getUniqueCode());
					scorebook.setDuplicateTuple(tuple2.getGroupIdentifier(), tuple2.getUniqueCode());

					errorHamper.lodgeError(rule[0], new String[] {tuple1.getLocalName(),tuple2.getLocalName()}, tuple2.getLineNumber(), tuple2.getColNumber(), scorebook.getSystemId(tuple1));
				}
			}
		}
	}
}
