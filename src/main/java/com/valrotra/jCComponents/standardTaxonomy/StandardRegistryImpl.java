/*
 * Loads two CSV files at construction into maps of schema and linkbase standards keyed by the
 * tenth column. The constructor must set both file fields before createRegistry reads them.
 * Lookups by id are map gets, while the isStandard methods scan every entry comparing hrefs.
 */
package com.valrotra.jCComponents.standardTaxonomy;

import com.valrotra.jCComponents.util.CSVFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StandardRegistryImpl implements StandardRegistry {


	/**
	 * Start as immutable empty maps, so lookups return null and lists come back empty when a file
	 * is missing or not a regular file.
	 */
	private Map<String, Standard> standardLinkbases = Collections.emptyMap();
	private Map<String, Standard> standardSchemas = Collections.emptyMap();
	
	private static final Logger LOGGER = Logger.getLogger(StandardRegistryImpl.class);
	private File linkbaseF = null;
	private File schemaF = null;


	public StandardRegistryImpl(File schemaF , File linkbaseF) {
		this.schemaF = schemaF;
		this.linkbaseF = linkbaseF;
		createRegistry();
	}
	
	
	/**
	 * Returns null when no row had this id in its tenth column.
	 */
	public Standard getStandardLinkbase( String documentId){
		
		return standardLinkbases.get(documentId);
		
	}
	
	
	public Standard getStandardSchema( String documentId){
		return standardSchemas.get(documentId);
	}
	
	/**
	 * Returns a new list each call, so changes to it leave the registry untouched.
	 */
	public List<Standard> getStandardLinkbases(){
		return new ArrayList<Standard>(standardLinkbases.values());
	}
	
	public List<Standard> getStandardSchemas(){
		return new ArrayList<Standard>(standardSchemas.values());
	}

	
	private void createRegistry(){
		
		
		if( linkbaseF != null && linkbaseF.isFile() ){
			createLinkbaseReg();
		}
		if( schemaF != null && schemaF.isFile()){
			createSchemaReg();
		}
		
	}
	
	private void createLinkbaseReg(){
		// Replacing the empty default here makes the map writable; 200 is only the initial
		// capacity.
		this.standardLinkbases = new HashMap<String, Standard>(200);
		InputStream is = null;
		
		try{
			
			is = new FileInputStream(this.linkbaseF);
			String[] data = null;
			CSVFileReader csv = new CSVFileReader(is);
			// ignore first line
			csv.getNext();
			Standard standard = null;
			while(( data =  csv.getNext()) != null){
				try{
				// Columns 0 to 3 and 6 to 9 are used and 4 and 5 are skipped; a row with fewer
				// than ten fields throws here and only that row is dropped. A later row with the
				// same id replaces the earlier one.
				standard = new Standard(data[0], data[1], data[2], data[3], data[6], data[7], data[8], data[9]);
				this.standardLinkbases.put(data[9], standard);
				}catch(Exception e){
					// Logs the third field when the row has one, otherwise an empty name.
					LOGGER.error((new StringBuilder(String.valueOf(data.length > 2 ? data[2] : ""))).append("  : linkbase standard not created....").toString());
				}
			}
			
		}catch(FileNotFoundException fnfe){
			LOGGER.error(fnfe, fnfe);
		}catch(IOException ioe){
			LOGGER.error(ioe, ioe);
		}finally{
			// The stream is closed even when reading failed partway, and a failing close is only
			// logged.
			if( is != null){
				try{
					is.close();
				}catch(IOException ioe2){
					LOGGER.error(ioe2, ioe2);
				}
			}
		}
	}


	private void createSchemaReg(){
		this.standardSchemas = new HashMap<String, Standard>(200);
		InputStream is = null;
		
		try{
			
			is = new FileInputStream(this.schemaF);
			String[] data = null;
			CSVFileReader csv = new CSVFileReader(is);
			// ignore first line
			csv.getNext();
			Standard standard = null;
			while(( data =  csv.getNext()) != null){
				try{
				// Same column layout and per-row error handling as the linkbase loader, except
				// that failures are logged at info level.
				standard = new Standard(data[0], data[1], data[2], data[3], data[6], data[7], data[8], data[9]);
				this.standardSchemas.put(data[9], standard);
				}catch(Exception e){
					LOGGER.info((new StringBuilder(String.valueOf(data.length > 2 ? data[2] : ""))).append("  : schema standard not created....").toString());
				}
			}
			
		}catch(FileNotFoundException fnfe){
			LOGGER.error(fnfe, fnfe);
		}catch(IOException ioe){
			LOGGER.error(ioe, ioe);
		}finally{
			if( is != null){
				try{
					is.close();
				}catch(IOException ioe2){
					LOGGER.error(ioe2, ioe2);
				}
			}
		}
	}


	/**
	 * Linear scan over all schema standards, returning true on the first exact href match.
	 */
	public boolean isStandardSchema(String href) {
		
		for( Standard s : standardSchemas.values() ){
			if( s.getHref().equals(href) ){
				return true;
			}
		}
		
		return false;
	}


	public boolean isStandardLinkbase(String href) {
		
		for( Standard s : standardLinkbases.values() ){
			if( s.getHref().equals(href) ){
				return true;
			}
		}
		
		return false;
	}
	
	
	public static void main(String[] args){
	}

}
