/*
 * Lodges the first rule at most once per schema when the element counts gathered by
 * SchemaElementsProcessor show one kind of content together with another.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.SchemaElementsProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.SchemaElementsWorker;

public class SchemaElementsWorkerImpl implements SchemaElementsWorker {

	public void chkFT121Actionable(final Schema schema, final SchemaElementsProcessor.SchemaElements schemaElement, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		// The if/else-if chain stops at the first condition that holds, so at most one error is
		// lodged; e.g. concept count 1 with part-element count 2 fires here and skips the later
		// checks. Each condition needs its leading count to be exactly 1, not merely nonzero.
		if (schemaElement.getConceptCount() == 1 && (schemaElement.getSegmentScenarioCount() != 0 || schemaElement.getPartEleCount() != 0 )) {
			errorHamper.lodgeError(rules[0], new String[] {}, schema.getLineNumber(), schema.getColNumber() , scoreBook.getSystemId(schema)  );
		} else if (schemaElement.getPartEleCount() == 1 && (schemaElement.getArcroleTypeCount() != 0 || schemaElement.getRoleTypeCount() != 0) ) {
			errorHamper.lodgeError(rules[0], new String[] {}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
		} else if (schemaElement.getSegmentScenarioCount() == 1 && (schemaElement.getArcroleTypeCount() != 0 || schemaElement.getRoleTypeCount() != 0) ) {
			errorHamper.lodgeError(rules[0], new String[] {}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
		 }

	}
}
