/*
 * Reports an entity whose tuple reference resolves to no usable tuple. The caller passes the
 * entity and the tuple it resolved. If that tuple is null or has no tuple ID, one error is lodged
 * at the entity with its local name and its tupleRef value.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.TupleRefIXBRLEntityTupleWorker_niu;
import com.valrotra.verify.resources.Rule;

public class TupleRefIXBRLEntityTupleWorkerImpl_niu implements
	TupleRefIXBRLEntityTupleWorker_niu {

    @Override
    public void chkIX04Actionable(IXBRLEntity ixbrlEntity, Tuple tuple,
	    Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
	// A resolved tuple counts only if it carries a tuple ID.
	if (tuple == null || tuple.getTupleID() == null) {
	    String tupleRef = null;
	    // The tupleRef is read from whichever of the four kinds the entity is; any other kind
	    // reports a null reference.
	    if (ixbrlEntity instanceof Tuple) {
		tupleRef = ((Tuple) ixbrlEntity).getTupleRef();
	    } else if (ixbrlEntity instanceof NonNumeric) {
		tupleRef = ((NonNumeric) ixbrlEntity).getTupleRef();
	    } else if (ixbrlEntity instanceof Fraction) {
		tupleRef = ((Fraction) ixbrlEntity).getTupleRef();
	    } else if (ixbrlEntity instanceof NonFraction) {
		tupleRef = ((NonFraction) ixbrlEntity).getTupleRef();
	    }
	    errorHamper.lodgeError(rules[0],
		    new String[] { ixbrlEntity.getLocalName(), tupleRef },
		    ixbrlEntity.getLineNumber(), ixbrlEntity.getColNumber(),
		    scoreBook.getSystemId(ixbrlEntity.getGroupIdentifier()));
	}
    }
}
