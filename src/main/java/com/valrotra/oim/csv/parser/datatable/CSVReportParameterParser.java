/*
 * Declares a no-argument parse step and a getParameters accessor that returns Parameters.
 */
package com.valrotra.oim.csv.parser.datatable;

import com.valrotra.oim.csv.dm.metadata.Parameters;

public interface CSVReportParameterParser {
	public void parse();
	
	public Parameters getParameters();

}
