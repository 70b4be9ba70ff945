/*
 * Reads a spreadsheet index whose cells name input files, runs a Bushchat validation on each named
 * file, and then summarises formula failures across all results. main asks for the index path on
 * standard input, creates an output folder beside the index, and resolves each non-blank cell of
 * the first sheet against the index's folder. For each resolved file, processBushchat configures a
 * fresh Bushchat and writes its results to an output sub folder named after the file.
 * processTableOutput then gathers the files listed in that folder's TABLEout.csv.
 * Blacklist.processFormulaOut runs only after every row is done, so it sees the FORMULAout.csv of
 * every run.
 */
package com.valrotra.bushchat.automation.multiinstance;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ProcessMultiInstance {

	public static void main(String[] args) throws FileNotFoundException, IOException, BushchatException {
		System.out.println("Enter index file path : ");
		Scanner scanner = new Scanner(System.in);
		// The path is trimmed so that spaces around a pasted path do not make isFile fail; a
		// folder or a missing path takes the else branch.
		File inputFilePath = new File(scanner.nextLine().trim());
		if(inputFilePath.isFile()){
			File parentFolderPath = inputFilePath.getParentFile();
			File outputFolderPath = new File(parentFolderPath.getAbsolutePath() + File.separator + "output");
			// The result of mkdir is not checked, so an existing output folder is reused, and its
			// sub folders from earlier runs are also picked up by processFormulaOut.
			outputFolderPath.mkdir();
			FileInputStream indexStream = new FileInputStream(inputFilePath);
			Workbook workbook;
			// The workbook is read into memory by the constructor, so the stream can be closed
			// straight after construction, even if parsing throws.
			try {
				workbook = new HSSFWorkbook(indexStream);
			} finally {
				indexStream.close();
			}
			// Only the first sheet is read, and its cells are visited row by row from left to
			// right; each cell's text is taken as a file name relative to the index's folder.
			Sheet firstSheet = workbook.getSheetAt(0);
			Iterator<Row> iterator = firstSheet.iterator();
			 
			while (iterator.hasNext()) {
			    Row nextRow = iterator.next();
			    Iterator<Cell> cellIterator = nextRow.cellIterator();
			     
			    while (cellIterator.hasNext()) {
			        Cell cell = cellIterator.next();
			        String fileName = cell.getStringCellValue();
			        if(null != fileName && !fileName.trim().isEmpty()){
			        	// For an index in dir and a cell holding a.xls, the resolved path is
			        	// dir/a.xls.
			        	Path bushchatInputFilePath = parentFolderPath.toPath().resolve(fileName);

				        System.out.println(bushchatInputFilePath);
				        processBushchat(bushchatInputFilePath, outputFolderPath);
			        }
			    }
			}
			
			// Runs once after all files, so formulaError.txt covers every sub folder of the output
			// folder.
			Blacklist.processFormulaOut( outputFolderPath.getAbsolutePath() );
			
		}else{
			System.err.println("invalid file path.");
		}
	}

	

	/**
	 * Validates one input file into its own sub folder of the output folder.
	 */
	private static void processBushchat(Path inputFilePath, File outputfolderFile) throws BushchatException, FileNotFoundException {
		// Each call builds its own Bushchat and its own property sets, so no settings carry over
		// from one file to the next.
		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		bushchat.setFeature(Feature.T);
		
		// The input property takes an array, which here holds only this one file.
		String[] inputFiles = {inputFilePath.toFile().getAbsolutePath()};
		bushchat.setProperty(Property.input, inputFiles);
		
		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		flaggedSpecification.add(Specification.XBRL);
		flaggedSpecification.add(Specification.DIMENSION);
		flaggedSpecification.add(Specification.FORMULA);
		flaggedSpecification.add(Specification.TABLE);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		
		Set<RendererFactory.TableRendererType> tableRenderType = EnumSet.noneOf(RendererFactory.TableRendererType.class);
		tableRenderType.add(RendererFactory.TableRendererType.HTML_WITH_ASPECT);
		bushchat.setProperty(Property.tableRendererType, tableRenderType);
		
		// The sub folder name is the file name up to its last dot: for report.v2.xls it is
		// output/report.v2.
		String outptFolderPath = new File(outputfolderFile.getAbsolutePath() + File.separator + inputFilePath.toFile().getName().substring(0, inputFilePath.toFile().getName().lastIndexOf(".")) + File.separator).getAbsolutePath();
		bushchat.setProperty(Property.output, outptFolderPath);
		
		// validate runs before processTableOutput, which looks for a TABLEout.csv in
		// outptFolderPath.
		bushchat.validate();
		
		processTableOutput(outptFolderPath);;
	}



	/**
	 * Moves the files listed in TABLEout.csv into the Table_Out sub folder.
	 */
	private static void processTableOutput(String outputFolderPath) {
		// These are declared outside the try so that finally can close them; if opening fails they
		// stay null, and the catch blocks for Throwable swallow the resulting close errors.
		InputStream is = null;
	    Reader r = null;
	    BufferedReader br = null;

	    String s;
	    try
	    {
	        is = new FileInputStream(new File( outputFolderPath + File.separator + "TABLEout.csv"));
	        r = new InputStreamReader(is, "UTF-8");
	        br = new BufferedReader(r);
	        // Each listed file is moved into Table_Out; a target that already exists is
	        // replaced.
	        File tableOut = new File(outputFolderPath + File.separator + "Table_Out" + File.separator);
	        tableOut.mkdir();
	        // Each line is taken as a whole file path; a line that names a missing file or a
	        // folder is skipped.
	        while((s=br.readLine()) != null)
	        {
	            File htmlFilePath = new File(s);
	            if((htmlFilePath.exists() && htmlFilePath.isFile()))
	        	Files.move(htmlFilePath.toPath(), new File(tableOut.getAbsolutePath() + File.separator + htmlFilePath.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	        }
	    }       
	    catch(Exception e) 
	    {
	        // Any failure, including a missing TABLEout.csv, is printed and not rethrown, so main
	        // continues with the next input file.
	        System.err.println(e.getMessage());
	    }
	    finally
	    {       
	        try{ br.close(); } catch(Throwable e) {}
		    try{ r.close(); } catch(Throwable e) {}
		    try{ is.close(); } catch(Throwable e) {}
	    }
	}

}
