/*
 * Copies the automation suite into a temporary folder and lists two of its instances in the first
 * column of an .xls workbook. The workbook's path is fed to ProcessMultiInstance.main. Each
 * instance is expected to get a folder under output, named after the file without its extension
 * and holding its XBRL.csv. formulaError.txt is expected directly in output.
 */
package com.valrotra.bushchat.automation.multiinstance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessMultiInstanceTest {

	@TempDir
	Path dir;

	@Test
	void eachListedInstanceIsValidatedIntoItsOwnFolder() throws Exception {
		URL suites = ProcessMultiInstanceTest.class.getResource("/com/valrotra/bushchat/automation/suites");
		try (Stream<Path> files = Files.list(Paths.get(suites.toURI()))) {
			for (Path f : files.collect(Collectors.toList())) {
				Files.copy(f, dir.resolve(f.getFileName()));
			}
		}
		// HSSFWorkbook writes the older binary .xls format; the workbook is written before either
		// resource closes.
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(dir.resolve("instances.xls"))) {
			Sheet sheet = workbook.createSheet();
			// Bare file names with no folder; the suite files were copied beside the workbook.
			sheet.createRow(0).createCell(0).setCellValue("valid.xbrl");
			sheet.createRow(1).createCell(0).setCellValue("undefined-context.xbrl");
			workbook.write(out);
		}

		// the XBRL 2.1, dimension and formula schemas come from the test repository, not the network
		Object repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(ProcessMultiInstanceTest.class.getResource("/repository").toURI()).toString());
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream((dir.resolve("instances.xls") + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			ProcessMultiInstance.main(new String[0]);
		} finally {
			System.setIn(in);
			// Restored in finally so a failed run does not leave the property on the test
			// repository.
			BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
					repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
		}

		Path output = dir.resolve("output");
		assertTrue(Files.readString(output.resolve("valid").resolve("XBRL.csv")).isEmpty());
		// The report of undefined-context.xbrl must mention c9, while the report of valid.xbrl
		// stays empty.
		assertTrue(Files.readString(output.resolve("undefined-context").resolve("XBRL.csv")).contains("c9"));
		assertTrue(Files.exists(output.resolve("formulaError.txt")));
	}
}
