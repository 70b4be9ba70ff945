/*
 * Declares three checks over one Relationship, taking the same rules, ScoreBook and ErrorHamper
 * arguments as the other worker interfaces and returning nothing.
 */
package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * This deisgn representation captures the "actionables" for an "Item"
 * corresponding to a <relationship> instance.
 */

public interface RelationshipWorker
			extends Worker {
	
	public void chkIX01Actionable(
			Relationship esource,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX02Actionable(
			Relationship esource,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
	/**
	 * This overloads the chkIX29Actionable name, which ReferenceWorker and TupleWorker also
	 * declare, here for a Relationship.
	 */
	public void chkIX29Actionable(
			Relationship esource,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
}
