/*
 * Reports an included schema that is not a standard one, but only when the including schema is
 * itself neither standard nor prohibited.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.SchemaIncludeWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

public class SchemaIncludeWorkerImpl implements SchemaIncludeWorker {

	public void chkUS125Actionable(final Schema schema, final Iterator<Include> includeItr, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A system id that does not parse as a URI throws URISyntaxException here; the stack trace
		// is printed and nothing is lodged.
		try {
			if (Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier())) || EfmStandard.getInstance().isStandard(new URI(scoreBook.getSystemId(schema.getGroupIdentifier()))))
				return;

			// Consumes at most one element, so only the first include is checked per call and the
			// caller's iterator advances by one.
			if (includeItr.hasNext()) {
				final Include include = includeItr.next();
				if (!EfmStandard.getInstance().isStandard((URI.create(scoreBook.getSystemId(include.getGroupIdentifier()))))) {
					// The arguments are the included file's system id and its line number as text.
					errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(include.getGroupIdentifier()), String.valueOf(include.getLineNumber()) }, include.getLineNumber(), include.getColNumber(), scoreBook.getSystemId(include));
				}
			}
		} catch(URISyntaxException ue) {
			ue.printStackTrace();
		}
	}

}
