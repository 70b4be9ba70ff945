/*
 * Checks a schema reference and the document that holds it, logging the first rule of the given
 * array through the ErrorHamper at the reference's line, column and system id. X113 reports a
 * status that must already be stored in the ScoreBook. US129 flags any xml:base value. FI110 and
 * FI111 test the containing document's name, looked up through the reference's group identifier:
 * FI110 tests its extension and FI111 the characters of its base name.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.SchemaRefWorker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is a concrete implementation of methods for rule actionable in SchemaRef.
 */
public class SchemaRefWorkerImpl implements SchemaRefWorker {

	/**
	 * Rule {@code X63}
	 */
	@Override
	public void chkX63Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	/**
	 * Rule {@code X64}
	 */
	@Override
	public void chkX64Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	/**
	 * Rule {@code X65}
	 */
	@Override
	public void chkX65Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	/**
	 * Rule {@code X66}
	 */
	@Override
	public void chkX66Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	/**
	 * Rule {@code X113}
	 */
	@Override
	public void chkX113Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The score is cast to Byte and unboxed, so it must be stored as a non-null Byte before
		// this runs; 1 and 2 pass through as the error variant, and any other value logs nothing.
		byte status = (Byte) (scoreBook.fetchScore("isSchemaRefPointToSchema", this));
		if (status == 1 ) {
			errorHamper.lodgeError(rules[0], new String[] { schemaRef.getHref() }, schemaRef.getLineNumber(), schemaRef.getColNumber(), scoreBook.getSystemId(schemaRef), 1);
		} else if(status==2){
			errorHamper.lodgeError(rules[0], new String[] { schemaRef.getHref() }, schemaRef.getLineNumber(), schemaRef.getColNumber(), scoreBook.getSystemId(schemaRef), 2);
		}
	}

	/**
	 * Rule {@code US129}
	 */
	@Override
	public void chkUS129Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Any non-null base, even an empty one, logs the error; the message gets the element name,
		// a fixed kind label, the document id and the line number as text.
		if (schemaRef.getXmlBase() != null) {
			errorHamper.lodgeError(rules[0], new String[] { schemaRef.getLocalName(),"Instance", scoreBook.getSystemId(schemaRef), String.valueOf(schemaRef.getLineNumber())},
					schemaRef.getLineNumber(), schemaRef.getColNumber(), scoreBook.getSystemId(schemaRef));
		}
	}

	/**
	 * Rule {@code Fi110}
	 */
	@Override
	public void chkFI110Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The group identifier resolves to the containing document, so report.xml fails and
		// report.xbrl passes; endsWith is case-sensitive, so report.XBRL also fails.
		if (!(scoreBook.getSystemId(schemaRef.getGroupIdentifier()).endsWith(".xbrl"))) {
			errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schemaRef.getGroupIdentifier()) }, schemaRef.getLineNumber(),
					schemaRef.getColNumber(), scoreBook.getSystemId(schemaRef));
		}
	}

	/**
	 * Rule {@code Fi111}
	 */
	@Override
	public void chkFI111Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		File file = new File(scoreBook.getSystemId(schemaRef.getGroupIdentifier()));
		// file name without its extension
		int dotIndex = file.getName().lastIndexOf(".");
		// Only the last dot is cut, so a.b.xbrl leaves a.b, whose remaining dot is then caught
		// below; a name with no dot is tested whole.
		String filename = dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName();
		// The character class forbids ? | > < : / * " + , ; = [ ] . and &; find() logs on the
		// first one found anywhere in the base name.
		Pattern pattern = Pattern.compile("[\\?|><:/*\"+,;=\\[\\].&]");
		Matcher m = pattern.matcher(filename);
		if (m.find()) {
			errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schemaRef.getGroupIdentifier()) }, schemaRef.getLineNumber(),
					schemaRef.getColNumber(), scoreBook.getSystemId(schemaRef));
		}
	}
}
