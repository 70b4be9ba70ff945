package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.parser.SupportingDocumentsParser;
import com.valrotra.parser.impl.parser.SignatureEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class SupportingDocumentsParserImpl implements SupportingDocumentsParser {

	private final JsonReader reader;

	public SupportingDocumentsParserImpl(JsonReader reader) {
		this.reader = reader;
	}

	@Override
	public void parse(SignatureEntity signatureEntity) {
		try {
			reader.beginObject();
			Map<String, String> documents = new HashMap<String, String>();
			// Only members named "documents" are read; any other member is skipped along with
			// its value.
			while (reader.peek() == JsonToken.NAME) {
				if (!reader.nextName().equals("documents")) {
					reader.skipValue();
					continue;
				}
				reader.beginObject();
				while (reader.hasNext()) {
					String filePath = reader.nextName();
					// Each value must be a JSON string; a nested value or number ends the parse
					// with an exception.
					String hashValue = reader.nextString();
					documents.put(filePath, hashValue);
				}
				reader.endObject();
			}
			signatureEntity.setSupportingDocuments(documents);
			reader.endObject();
		} catch (IOException e) {
			// Errors are passed to the caller, since the reader may be left mid-object.
			throw new UncheckedIOException(e);
		}
	}

}
