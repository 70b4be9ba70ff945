package com.valrotra.dm.report;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.valrotra.dm.PkgSource;
import com.valrotra.dm.PkgSourceImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads reportPackage.json. A file that is no JSON object is lodged under the first rule and
 * marks the package's JSON invalid; otherwise the document type of its documentInfo, when given,
 * is kept.
 */
public class ReportPackageParser {

	public void parse(String jsonFilePath, DocumentPackage documentPackage, PkgSource ps, Rule[] rules,
			ErrorHamper errorHamper) throws IOException {
		JsonObject root;
		try (Reader reader = Files.newBufferedReader(Paths.get(jsonFilePath), StandardCharsets.UTF_8)) {
			JsonElement element = JsonParser.parseReader(reader);
			if (!element.isJsonObject()) {
				throw new JsonParseException("not a JSON object");
			}
			root = element.getAsJsonObject();
		} catch (JsonParseException e) {
			errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, -1, -1, ps.getSourceName());
			if (ps instanceof PkgSourceImpl) {
				((PkgSourceImpl) ps).setInvalidJSON(true);
			}
			return;
		}
		JsonElement info = root.get("documentInfo");
		if (info != null && info.isJsonObject()) {
			JsonElement type = info.getAsJsonObject().get("documentType");
			documentPackage.setDocumentInfo(new DocumentPackage.DocumentInfo(
					type != null && type.isJsonPrimitive() ? type.getAsString() : null));
		}
	}
}
