/*
 * Command-line entry point that picks a converter from the first argument: sp, fr and tb (in any
 * case) run the specification, formula and table converters, and any other value is read as a
 * folder path for the combined report.
 */
package com.valrotra.bushchat.transformer;

import java.io.File;

import org.apache.log4j.Logger;

public class BushchatTrans {
	
	private static final Logger LOGGER = Logger.getLogger(BushchatTrans.class );

	/**
	 * 
	 * @param args
	 * <folder_path> <delimiter> 
	 * OR
	 * fr  <formula_csv_path> <delimiter> [<all>]
	 * tb  <table_out_csv_path> 
	 * sp  <comma_separated_list_of_paths> <comma_separated_list_of_specs> <delimiter>
	 */
	
	public static void main(String[] args) {
		try{
			if( "sp".equalsIgnoreCase( args[0] )	){
				SpecificationCsvToHTML.convertToHtml( args[1].split(","), args[2].split(","), args[3] );
			}else if( "fr".equalsIgnoreCase( args[0] )	){
				// With only three arguments, the formula converter gets "all" as its last
				// argument.
				if( args.length == 3 ){
					FormulaCsvToHTML.convertToHtml( args[1], args[2] , "all");
				}else{
					FormulaCsvToHTML.convertToHtml( args[1], args[2] , args[3]);
				}
			}else if( "tb".equalsIgnoreCase( args[0] )	){
				TableCSVToHTML.convertToHTML( args[1] );
			}else{
				File f = new File( args[0].trim() );
				if( f.isDirectory() ){
					AbstractHTML.createAbstractHTML(args[0].trim(), args[1].trim());
				}
			}
		}catch( Exception e ){
			// Any exception, including one from a missing argument, is logged rather than thrown,
			// so the process ends normally.
			LOGGER.error(e, e);
		}
	}

}
