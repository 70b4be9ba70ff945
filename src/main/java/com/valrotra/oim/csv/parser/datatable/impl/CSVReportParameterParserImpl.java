/*
 * Implements CSVReportParameterParser with a parse that does nothing and a getParameters that
 * returns null on every call.
 */
package com.valrotra.oim.csv.parser.datatable.impl;

import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.parser.datatable.CSVReportParameterParser;

public class CSVReportParameterParserImpl implements CSVReportParameterParser {

	@Override
	public void parse() {

	}

	@Override
	public Parameters getParameters() {
		return null;
	}

}
