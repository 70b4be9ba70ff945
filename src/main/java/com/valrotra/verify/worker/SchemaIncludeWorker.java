/*
 * Declares one check that takes a Schema and an Iterator of Include objects. An Iterator can be
 * walked only once, so whatever the check consumes is gone for any later reader of that same
 * iterator.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Iterator;

public interface SchemaIncludeWorker  extends Worker
{
	void chkUS125Actionable(Schema schema, Iterator<Include> includesIterator, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

}
