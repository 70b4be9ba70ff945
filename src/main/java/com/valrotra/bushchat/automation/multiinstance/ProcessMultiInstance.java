/*
 * Runs Bushchat validation in a batch over every file named in an Excel index workbook. main reads
 * the index path from standard input and treats each non-blank string cell of the first sheet as a
 * file name relative to the index's folder. It passes each one to processBushchat, which validates
 * it into its own subfolder of an output folder beside the index. processTableOutput then gathers
 * the HTML files listed in that subfolder's TABLEout.csv into a Table_Out folder.
 * Blacklist.processFormulaOut runs over the whole output folder only after all rows are done.
 */
package com.valrotra.bushchat.automation.multiinstance;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;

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

		File inputFilePath = new File(scanner.nextLine().trim());

		// Anything that is not an existing regular file, such as a folder or a missing path, falls
		// through to the error message.
		if (inputFilePath.isFile()) {
			File parentFolderPath = inputFilePath.getParentFile();
			File outputFolderPath = new File(parentFolderPath.getAbsolutePath() + File.separator + "output");
			// The return value of mkdir is ignored, so an output folder left by an earlier run is
			// reused.
			outputFolderPath.mkdir();

			Workbook workbook;
			try (FileInputStream workbookStream = new FileInputStream(inputFilePath)) {
				// HSSFWorkbook reads the binary .xls format.
				workbook = new HSSFWorkbook(workbookStream);
			}
			Sheet firstSheet = workbook.getSheetAt(0);
			Iterator<Row> iterator = firstSheet.iterator();

			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				Iterator<Cell> cellIterator = nextRow.cellIterator();
				while (cellIterator.hasNext()) {
					Cell cell = cellIterator.next();
					String fileName = cell.getStringCellValue();
					if (fileName != null && !fileName.trim().isEmpty()) {
						// Names resolve against the index's folder, e.g. index /in/list.xls with
						// cell a.xbrl gives /in/a.xbrl.
						Path bushchatInputFilePath = parentFolderPath.toPath().resolve(fileName);

						System.out.println(bushchatInputFilePath);
						processBushchat(bushchatInputFilePath, outputFolderPath);
					}
				}
			}
			// Runs once, after every listed file has written its output subfolder.
			Blacklist.processFormulaOut(outputFolderPath.getAbsolutePath());
			return;
		}
		System.err.println("invalid file path.");
	}

	private static void processBushchat(Path inputFilePath, File outputfolderFile)
			throws BushchatException, FileNotFoundException {

		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		bushchat.setFeature(Feature.T);

		String[] inputFiles = { inputFilePath.toFile().getAbsolutePath() };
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

		// The subfolder is named after the input file without its last extension, e.g.
		// report.v1.xbrl gives output/report.v1.
		String outptFolderPath = new File(outputfolderFile.getAbsolutePath() + File.separator
				+ inputFilePath.toFile().getName().substring(0, inputFilePath.toFile().getName().lastIndexOf("."))
				+ File.separator).getAbsolutePath();
		bushchat.setProperty(Property.output, outptFolderPath);

		// validate runs with all the properties set above, and processTableOutput reads the
		// TABLEout.csv it leaves in that subfolder.
		bushchat.validate();

		processTableOutput(outptFolderPath);

	}

	/**
	 * Each line of TABLEout.csv is read as a path; a line naming an existing regular file has that
	 * file moved into Table_Out, and other lines are skipped.
	 */
	private static void processTableOutput(String outputFolderPath) {

		InputStream is = null;
		Reader reader = null;
		BufferedReader br = null;
		try {
			is = new FileInputStream(new File(outputFolderPath + File.separator + "TABLEout.csv"));
			reader = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(reader);

			String s;
			File tableOut = new File(outputFolderPath + File.separator + "Table_Out" + File.separator);
			tableOut.mkdir();
			while ((s = br.readLine()) != null) {
				File htmlFilePath = new File(s);
				if (htmlFilePath.exists() && htmlFilePath.isFile()) {
					// A target that already exists, e.g. from an earlier run, is replaced.
					Files.move(htmlFilePath.toPath(),
							new File(tableOut.getAbsolutePath() + File.separator + htmlFilePath.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing TABLEout.csv, is only printed, so the batch goes on
			// with the next index entry.
			System.err.println(e.getMessage());
		} finally {
			// Readers are closed outermost first, and errors from close are swallowed so that
			// every stream still gets its close call.
			if (br != null) {
				try {
					br.close();
				} catch (Throwable ignore) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable ignore) {
				}
			}
			if (is != null) {

				try {
					is.close();
				} catch (Throwable ignore) {
				}
			}
		}
	}
}
