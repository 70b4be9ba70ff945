package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * This design representation captures the "actionables" for a pair of "Item(s)"
 * corresponding to a pair of instances belonging to the layer
 * <relationship> (as implemented by property GroupIdentifier).
 * <IXBRLEntity>
 */
public interface RelationshipToRefIXBRLEntityWorker
			extends Worker {

	/**
	 * Unlike the attribute-based check, this takes all target entities for the relationship in one
	 * list, so the check can look across them together.
	 */
	public void chkIX14Actionable(
			Relationship relationship,
			List<IXBRLEntity> targets,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
	
}
