/*
 * Declares parse and getDatatable; DatatableParserImpl builds its table in parse, so getDatatable
 * is read after parse.
 */
package com.valrotra.oim.csv.parser.datatable;

import com.valrotra.oim.csv.dm.datatable.Datatable;

public interface DatatableParser {
	public void parse();
	
	public Datatable getDatatable();

}
