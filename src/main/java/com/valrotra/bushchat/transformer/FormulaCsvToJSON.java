/*
 * Parses the Header, row and Footer CSV into a map from formula id to FormulaMapper. Each Header
 * starts a mapper, the body rows are sorted by their result into TRUE and FALSE lists, and the
 * Footer completes the mapper and stores it with both lists under those keys. The map is returned
 * as a plain Object.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertorImpl;
import com.valrotra.bushchat.transformer.utility.EvalRowMapper;
import com.valrotra.bushchat.transformer.utility.FormulaMapper;
import com.valrotra.bushchat.transformer.utility.HtmlConfigReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCsvToJSON {

	private static final Logger LOGGER = LogManager.getLogger(FormulaCsvToJSON.class);

	/**
	 * Throws at once on a blank or null path; any read or parse failure is logged and then
	 * rethrown wrapped with the path.
	 */
	public static Object convertToJSON(String path, String delimiter) {
		if (path == null || path.trim().isEmpty()) {
			throw new RuntimeException("Path is null");
		}

		LOGGER.info("JSON Conversion started for " + path);

		HtmlConfigReader config = new HtmlConfigReader("", delimiter, "");
		CsvToFormulaEntityConvertorImpl csvConvertor = new CsvToFormulaEntityConvertorImpl(config);

		File csvFile = new File(path);
		Map<String, FormulaMapper> formulaMapperList = new HashMap<String, FormulaMapper>();

		try (BufferedReader csvReader = new BufferedReader(new FileReader(csvFile))) {
			String line;
			while ((line = csvReader.readLine()) != null) {
				if (line.startsWith("Header")) {
					FormulaMapper fm = new FormulaMapper();
					csvConvertor.setFormulaMapperWithHeader(line, fm);

					// Concatenating with "" yields a string key even for a non-string id. A later
					// block with the same id replaces the earlier one in the map.
					String formulaId = "" + fm.getFormulaId();
					List<EvalRowMapper> trueVaResultList = new ArrayList<>();
					List<EvalRowMapper> falseVaResultList = new ArrayList<>();
					Map<String, List<EvalRowMapper>> evalHashMap = new HashMap<>();
					
					while ((line = csvReader.readLine()) != null) {
						if (line.startsWith("Footer")) {

							csvConvertor.setFormulaMapperWithFooter(line, fm);
							// Both keys are always present, so callers get an empty list rather
							// than a missing key.
							evalHashMap.put("TRUE", trueVaResultList.isEmpty() ? new ArrayList<>() : trueVaResultList);
							evalHashMap.put("FALSE", falseVaResultList.isEmpty() ? new ArrayList<>() : falseVaResultList);
							fm.setEvaluation(evalHashMap);
							// A block with no Footer before the end of the file is never stored.
							formulaMapperList.put(formulaId, fm);
							break;
						} else {
							EvalRowMapper evalRowMap = csvConvertor.getEvalRowMapper(line);
							// The match is exact and case-sensitive, so rows with any other
							// result, such as "true" or an empty value, are dropped.
							if ("TRUE".equals(evalRowMap.getVaResult())) {
								trueVaResultList.add(evalRowMap);
							} else if ("FALSE".equals(evalRowMap.getVaResult())) {
								falseVaResultList.add(evalRowMap);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e);
			throw new RuntimeException("JSON Conversion failed for " + path, e);
		}
		// Backed by a HashMap, so the formulas come back in no particular order.
		return formulaMapperList;
	}
}
