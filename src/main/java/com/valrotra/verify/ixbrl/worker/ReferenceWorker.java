/*
 * Declares six checks that a Worker runs over a References object. Each takes the fetched rules, a
 * ScoreBook and an ErrorHamper and returns nothing, so any result has to be recorded through those
 * arguments. In the sibling implementations shown, rulesRefFetched[0] is the rule that gets
 * lodged, and ScoreBook turns the group identifier into a system id.
 */
package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * This deisgn representation captures the "actionables" for an "Item"
 * corresponding to a references layer of file.
 *  
 */
public interface ReferenceWorker
			extends Worker {

	public void chkIX09Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX10Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX11Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX12Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	public void chkIX13Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
	/**
	 * The same name is declared on RelationshipWorker and TupleWorker, each time for that
	 * interface's own item type.
	 */
	public void chkIX29Actionable(
			References references,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
		
}
