/*
 * Thin wrapper that runs a JSONReportParserImpl for its source on each process call and keeps the
 * parsed report and effective namespaces for the caller.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.json.processor.jsonReport.JSONReportParser;
import com.valrotra.oim.json.processor.jsonReport.JSONReportProcessor;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.util.XbrlJsonPolicy;

import java.io.IOException;
import java.net.MalformedURLException;

public class JSONReportProcessorImpl implements JSONReportProcessor {

	private Namespaces effectiveNS;
	private Source report;
	private JSONReport jsonReport;
	private final XbrlJsonPolicy xbrlJsonPolicy;
	private ErrorHamper eh;
	private final String version;

	public JSONReportProcessorImpl(Source report, XbrlJsonPolicy xbrlJsonPolicy, ErrorHamper eh, String version) {
		this.report = report;
		this.xbrlJsonPolicy = xbrlJsonPolicy;
		this.eh = eh;
		this.version = version;
	}

	@Override
	public void process() throws MalformedURLException, IOException, InvalidCharacterSetException {
		// Parsing of JSON Report
		parseJsonReport(report, eh);
	}

	private void parseJsonReport(Source report, ErrorHamper eh) throws MalformedURLException, IOException, InvalidCharacterSetException {
		// A new parser is made on each call, so calling process again reparses the file and
		// replaces both results.
		JSONReportParser jsonReportParser = new JSONReportParserImpl(report, eh, xbrlJsonPolicy, version);
		// If parse throws, the two fields below are not assigned and keep their earlier values,
		// which are null before the first successful run.
		jsonReportParser.parse();
		jsonReport = jsonReportParser.getJsonReport();
		effectiveNS = jsonReportParser.getEffectiveNS();
	}

	@Override
	public JSONReport getJsonReport() {
		return jsonReport;
	}

	@Override
	public Namespaces getEffectiveNameSpace() {
		return this.effectiveNS;
	}

}
