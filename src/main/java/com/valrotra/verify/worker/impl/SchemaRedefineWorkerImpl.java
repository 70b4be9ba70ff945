/*
 * Lodges the first rule once, naming the schema, when the given list of redefine elements is
 * non-empty.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.SchemaRedefineWorker;

import java.util.List;

public class SchemaRedefineWorkerImpl implements SchemaRedefineWorker {

	public void chkX22Actionable(final Schema schema, final List<XMLElement> redefineElement, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		// A null or empty list lodges nothing, and several elements still produce a single error.
		if (redefineElement != null && !redefineElement.isEmpty()) {
			errorHamper.lodgeError(rules[0], new String[] { schema.getLocalName() }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
		}

	}

}
