/*
 * Loads a UTF-8 CSV file from a URI into a Datatable. Row 0 becomes the header and each later row
 * becomes a data row. Header cells that are non-empty and are not identifiers after BOM removal
 * are reported under rule xbrlcsv18 and are not set as headers. Any exception in parse is logged
 * and leaves the datatable field unchanged. An empty file sets it to null.
 */
package com.valrotra.oim.csv.parser.datatable.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.datatable.impl.DatatableImpl;
import com.valrotra.oim.csv.parser.datatable.DatatableParser;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatatableParserImpl implements DatatableParser {

	private final URI dataTableURI;
	
	private Datatable datatable;

	private final ErrorHamper eh;
	
	private final String version;
	
	private static Logger LOGGER = LogManager.getLogger(DatatableParserImpl.class);
	
	public DatatableParserImpl(URI datatableURI, ErrorHamper eh, String version) {
		super();
		this.dataTableURI = datatableURI;
		this.eh = eh;
		this.version = version;
	}
	
	// true when every cell of the row is blank
	private static boolean isRowEmpty(String[] row) {
		for(String cell : row) {
			if(!cell.trim().isEmpty()) return false;
		}
		return true;
	}
	
	private List<String[]> loadAllRows(){
		List<String[]> allData = new ArrayList<String[]>();
		String [] row = null;
		// Paths.get must be able to resolve the URI, such as a file URI, or an exception ends the
		// load before any rows are read.
		try(CSVReader csvReader = new CSVReader(Files.newBufferedReader(Paths.get(dataTableURI), StandardCharsets.UTF_8))) {
			while ((row = csvReader.readNext()) != null) {
				// Arrays of length zero are dropped, so they do not shift the data row indexes.
				if(row != null && row.length > 0) {
					allData.add(row);
				}
			}
		} catch (IOException | CsvValidationException e) {
			// A read or CSV error stops the load, so no table is built from a partial read.
			throw new IllegalStateException(e);
		}
		return allData;
	}
	
	public void parse() { 
		try {
			List<String[]> allData = loadAllRows();
			Datatable table = null;
			for (int i = 0; i < allData.size(); i++) {
				String[] rowData = allData.get(i);
				for (int j = 0; j < rowData.length; j++) {
					if(i == 0) {
						if(j == 0) {
							// The width is the longest row in the file, so data rows wider than
							// the header still fit. The height excludes the header. For example, a
							// 3-cell header and one 5-cell row out of 4 rows give 5 columns and 3
							// data rows.
							int maxColLength =  allData.stream().map(r -> r.length).max(Integer::compare).orElse(rowData.length);
							table = new DatatableImpl(maxColLength, allData.size() - 1);
						}
						String headerCell = rowData[j];
						if(!headerCell.isEmpty() && !CSVUtils.isIdentifier(CSVUtils.removeBOM(headerCell))) {
							// The row number passed is one-based (i+1) while the column index j
							// stays zero-based.
							XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv18", -1, new String[]{headerCell}, i+1, j , this.dataTableURI.toString(), eh);
						} else {
							table.setHeader(j, CSVUtils.removeBOM(headerCell));
						}
						
					} else {
						// Data row i is stored at i-1 because row 0 of the file holds the header.
						table.put( i-1 , j , rowData[j]); 
					} 
				}
				
			}
			this.datatable = table;
		} catch (Exception e) {
			// Logging the exception here means callers get no exception and must check
			// getDatatable for null.
			LOGGER.error('-',e);
		}
	}

	public Datatable getDatatable() {
		return this.datatable;
	}

}
