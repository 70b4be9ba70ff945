/*
 * Reports a schema namespace URI longer than 255 UTF-8 bytes, after skipping standard and
 * prohibited files.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.SchemaNamespaceWorker;

import java.io.UnsupportedEncodingException;
import java.net.URI;

public class SchemaNamespaceWorkerImpl implements SchemaNamespaceWorker {
	
	public void chkUS61Actionable(final Schema schema, final Namespace namespace,final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier()))) || Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier())))
			return;

		try {
			// The limit is on bytes, so 255 passes, 256 is reported, and multi-byte characters
			// count more than once. The encoding exception cannot occur for UTF-8 and is ignored.
			if (namespace.getUri().getBytes("UTF-8").length > 255)
				errorHamper.lodgeError(rules[0], new String[] {namespace.getUri(), String.valueOf(namespace.getUri().toString().getBytes("UTF-8").length) },
						schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
		} catch (UnsupportedEncodingException e) {
		}
	}

}
