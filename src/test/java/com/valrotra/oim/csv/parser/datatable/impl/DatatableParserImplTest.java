/*
 * Feeds the CSV table parser a file whose last record opens a quoted field that never closes, and
 * expects no datatable at all, not a partial one with the good rows.
 */
package com.valrotra.oim.csv.parser.datatable.impl;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A table file is read whole into a datatable, the first row giving the headers.
 */
class DatatableParserImplTest {

	@TempDir
	Path dir;

	@Test
	void aTableWithAMalformedRecordGivesNoTable() throws Exception {
		Path csv = dir.resolve("t.csv");
		// Row 2 opens a quote before 20 that is never closed.
		Files.write(csv, "id,value\n1,10\n2,\"20\n".getBytes(StandardCharsets.UTF_8));

		DatatableParserImpl dp = new DatatableParserImpl(csv.toUri(), new ErrorHamperImpl(VeeryPolicy.get()), "https://xbrl.org/2021/xbrl-csv");
		dp.parse();

		assertNull(dp.getDatatable());
	}
}
