/*
 * Reads the documentType value, stores it in a DocumentType and sets that on the DocumentInfo. The
 * text is checked against the fixed URI of each enabled specification, with xbrlcsv07 for XBRL-CSV
 * and xbrljson7 for XBRL-JSON. A non-string value is reported both as a wrong document type and as
 * a data type error.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.DocumentType;
import com.valrotra.oim.csv.dm.metadata.impl.DocumentTypeImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DocumentTypeParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Document Type section in metadata document.
 * 
 *
 */
public class DocumentTypeParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements DocumentTypeParser<DocumentInfo> {
	private static Logger LOGGER = LogManager.getLogger(DocumentTypeParserImpl.class);

	public DocumentTypeParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse Document Type section in metadata and set it to
	 * {@link DocumentInfo} object.
	 */
	@Override
	public void parse(DocumentInfo docInfo) {
		DocumentType docType = new DocumentTypeImpl(docInfo.getSource(), helper.getEffectiveNS());

		try {
			addLineAndCol(docType);

			if (JsonToken.STRING.equals(reader.peek())) {
				docType.setDocTypeStr(reader.nextString());

				// Validate docType url.
				if (!docType.getDocTypeStr().equals("https://xbrl.org/2021/xbrl-csv") && helper.getSpecifications().contains(Specification.XBRLCSV))// csv
				{
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv07", -1, new String[] { docType.getDocTypeStr() }, docType.getLine(), docType.getColumn(),
							docType.getSource().getSystemId().toString(), helper.getErrorHamper());
				}

				// This check is independent of the one above, so with both specifications enabled
				// any value fails one of them.
				if (!docType.getDocTypeStr().equals("https://xbrl.org/2021/xbrl-json") && helper.getSpecifications().contains(Specification.XBRLJSON)) // json
				{
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson7", -1, new String[] {}, docType.getLine(), docType.getColumn(),
							docType.getSource().getSystemId().toString(), helper.getErrorHamper());
				}

			} else {
				// Validate docType url.
				if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
					// Nothing was read from the non-string token, so the reported value is
					// whatever the DocumentType held on creation; XBRL-CSV takes precedence, so
					// only one of the two codes is raised here.
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv07", -1, new String[] { docType.getDocTypeStr() }, docType.getLine(), docType.getColumn(),
							docType.getSource().getSystemId().toString(), helper.getErrorHamper());
				} else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson7", -1, new String[] {}, docType.getLine(), docType.getColumn(),
							docType.getSource().getSystemId().toString(), helper.getErrorHamper());
				}

				// The data type error follows the specification error for the same token, and
				// skipValue moves past the value.
				reportDataTypeError(docInfo.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (IOException e) {
			LOGGER.error("-", e);
		}

		// Only IOException is caught, so any other exception from the steps above propagates and
		// skips this assignment.
		docInfo.setDocumentType(docType);
	}
}
