package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.BaseURL;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.impl.BaseURLImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.BaseURLParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BaseURLParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements BaseURLParser<DocumentInfo> {

	private static Logger LOGGER = LogManager.getLogger(BaseURLParserImpl.class);

	public BaseURLParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(DocumentInfo t) {
		BaseURL b = new BaseURLImpl(t.getSource(), helper.getEffectiveNS());
		try {
			addLineAndCol(b);
			if (JsonToken.STRING.equals(reader.peek())) {
				String baseUrl = reader.nextString();
				b.setBaseURL(baseUrl);
				// The existence check below uses this resolved file, so for a file: source a
				// relative base URL is looked up next to the source document rather than in the
				// working directory.
				File baseFile = resolveAgainstSource(b.getSource().getSystemId().toString(), baseUrl);
				if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://") && !baseFile.exists()) {
					// The XBRLCSV rule takes precedence, so when both specifications are active
					// only xbrlcsv118 is reported.
					if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv118", -1,
								new String[] { baseUrl }, b.getLine(), b.getColumn(),
								b.getSource().getSystemId().toString(), helper.getErrorHamper());
					} else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson52", -1,
								new String[] { baseUrl }, b.getLine(), b.getColumn(),
								b.getSource().getSystemId().toString(), helper.getErrorHamper());
					}
				}
				mDV.testURI(baseUrl, b.getLine(), b.getColumn(), b.getSource().getSystemId().toString());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (IOException e) {
			LOGGER.error("-", e);
		}
		t.setBaseURL(b);
	}

	/**
	 * An absolute path is returned as is. A file: system id resolves baseUrl against that file's
	 * parent directory, and any other scheme leaves it relative. A system id without a scheme, or
	 * one that cannot be turned into a File, is treated as a plain path. Example: system id
	 * file:/data/in/report.json with base url meta gives /data/in/meta.
	 */
	private static File resolveAgainstSource(String systemId, String baseUrl) {
		File baseFile = new File(baseUrl);
		if (baseFile.isAbsolute()) {
			return baseFile;
		}
		try {
			URI uri = new URI(systemId);
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				File parent = new File(uri).getParentFile();
				return parent == null ? baseFile : new File(parent, baseUrl);
			} else if (uri.getScheme() != null) {
				return baseFile;
			}
		} catch (URISyntaxException | IllegalArgumentException e) {
			// not a usable URI; treat the system id as a plain path
		}
		File parent = new File(systemId).getParentFile();
		return parent == null ? baseFile : new File(parent, baseUrl);
	}

}
