/*
 * Declares one check that takes a Schema together with the nested SchemaElements type from
 * SchemaElementsProcessor, so this interface and its implementations depend on that processor
 * class.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.SchemaElementsProcessor;
import com.valrotra.verify.resources.Rule;

public interface SchemaElementsWorker extends Worker
{
	void chkFT121Actionable(Schema schema, SchemaElementsProcessor.SchemaElements schemaEle, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
