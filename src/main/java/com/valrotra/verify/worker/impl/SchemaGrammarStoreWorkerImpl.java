/*
 * Two schema checks against names held in a GrammarStore for the schema's target namespace.
 * chkUS9Actionable skips standard or prohibited files, then measures the UTF-8 size of each
 * simple- or complex-type element name. chkFT113Actionable skips standard namespaces and reports
 * each complex type that the store returns.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.SchemaGrammarStoreWorker;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchemaGrammarStoreWorkerImpl implements SchemaGrammarStoreWorker {

	private static Logger logger = LogManager.getLogger(SchemaGrammarStoreWorkerImpl.class);

	public void chkUS9Actionable(final Schema schema, final GrammarStore grmStore, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The schema group's system id is tested against EfmStandard and the prohibited list, and
		// a match in either ends the check.
		if (EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier()))) || Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier())))
			return;

		final Set<QName> simpleTypes = grmStore.getSimpleTypeAndComplexTypeElements(schema.getTargetNamespace());

		for (QName q : simpleTypes) {
			  // UTF-8 is a charset every Java platform must support, so the catch only logs.
			  try {
				// Length is counted in UTF-8 bytes, not characters: 150 ASCII letters are 150
				// bytes and pass, while 101 two-byte characters are 202 bytes and are reported.
				byte[] byteArray = q.getLocalPart().getBytes("UTF-8");
				if (byteArray.length > 200) {
					errorHamper.lodgeError(rules[0], new String[] {q.getLocalPart(), String.valueOf(byteArray.length), q.getLocalPart() }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema) ); 
				}
			  } catch (UnsupportedEncodingException e) {
				// Report error
				logger.error(e, e);
			}
		}

	}

	public void chkFT113Actionable(final Schema schema, final GrammarStore grammarStore, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Unlike chkUS9Actionable, this check skips by target namespace rather than by the file's
		// system id.
		if (EfmStandard.getInstance().getStandardNamespace().contains(URI.create(schema.getTargetNamespace()))) {
			return;
		}

		final Set<QName> complexTypes = grammarStore.getComplexTypeHavingForm(schema.getTargetNamespace());

		for (QName q : complexTypes) {
			// Lodges one error per returned QName, each with the same argument, position and
			// system id, because the name itself is not put into the message.
			errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schema) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema), 2);
		}

	}

}
