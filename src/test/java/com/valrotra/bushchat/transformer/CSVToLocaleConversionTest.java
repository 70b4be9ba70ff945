package com.valrotra.bushchat.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVToLocaleConversionTest {

	@TempDir
	Path dir;

	@Test
	void rewritesLastColumnWithLocalisedMessageAndParameters() throws Exception {
		Path csv = dir.resolve("err.csv");
		Files.write(csv, List.of("xbrl.4.6.1##a.xbrl##Context {c1} missing for fact {f1}"), StandardCharsets.UTF_8);

		CSVToLocaleConversion.main(new String[] { csv.toString(), "##", "de_DE" });

		List<String> out = Files.readAllLines(dir.resolve("err-de_DE.csv"));
		assertEquals(List.of("xbrl.4.6.1##a.xbrl##Kontext c1 fehlt f\u00fcr Fakt f1"), out);
	}
}
