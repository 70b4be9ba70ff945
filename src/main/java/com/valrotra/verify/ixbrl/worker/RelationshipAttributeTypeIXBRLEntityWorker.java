package com.valrotra.verify.ixbrl.worker;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

/**
 * This deisgn representation captures the "actionables" for a pair of "Item(s)"
 * corresponding to a pair of instances belonging to the layer
 * <relationship> (as implemented by property GroupIdentifier).
 * <IXBRLEntity>	
 */

public interface RelationshipAttributeTypeIXBRLEntityWorker
					extends Worker {

	/**
	 * Each call receives one relationship, the name of one attribute, and one entity, so a pair is
	 * checked per call rather than a list.
	 */
	public void chkIX08Actionable(
			Relationship relationship,
			String attrName,
			IXBRLEntity ixbrlEntity,
			Rule []rulesRefFetched,
			ScoreBook scoreBook,
			ErrorHamper errorHamper);
        
}
