/*
 * Reads the JSON report file named by the source's resolved system id, checks its encoding with
 * two detectors, then walks the root object with a Gson JsonReader. Each known top-level key is
 * handed to an entity parser that fills the shared JSONReport. The HelperImpl built in the
 * constructor carries the version, error sink, specifications and effective namespaces, and
 * populate also gives it the reader and source so the sub-parsers read from the same stream. Most
 * problems are reported to the ErrorHamper through XBRLCSVRuleReporterImpl; an encoding that is
 * not accepted is both reported as xbrljson3 and thrown.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.entity.resolver.EntityResolverImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.HelperImpl;
import com.valrotra.oim.json.parser.jsonReport.impl.JSONReportDocumentInfoParserImpl;
import com.valrotra.oim.json.parser.jsonReport.impl.JSONReportExtensionPropertyParserImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONReportParser;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.report.impl.JSONReportImpl;
import com.valrotra.oim.json.util.XbrlJsonPolicy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.mozilla.universalchardet.UniversalDetector;

public class JSONReportParserImpl implements JSONReportParser {

	private final Source report;
	/**
	 * Stays null until parse runs; parse replaces it on every call.
	 */
	private JSONReport jsonReport;
	/**
	 * Shared with every sub-parser created in populate, which read the reader and namespaces set
	 * on it.
	 */
	private HelperImpl helper;
	private ErrorHamper eh;
	private XbrlJsonPolicy xbrlJsonPolicy;
	private final String version;
	private ExtensionProperty extensionProperty;

	/**
	 * The helper is built here, so getEffectiveNS works even before parse.
	 */
	public JSONReportParserImpl(Source report, ErrorHamper eh, XbrlJsonPolicy xbrlJsonPolicy, String version) {
		this.report = report;
		this.eh = eh;
		this.xbrlJsonPolicy = xbrlJsonPolicy;
		this.version = version;
		this.helper = new HelperImpl(eh, version);
		this.helper.setSpecifications(xbrlJsonPolicy.getSpecifications());
	}
	
	@Override
	public void parse() throws MalformedURLException, IOException, InvalidCharacterSetException {
		new EntityResolverImpl(xbrlJsonPolicy.getRepository(), xbrlJsonPolicy.getCatalog());
		// The report is built over the helper's effective namespaces before any input is read.
		jsonReport = new JSONReportImpl(report, helper.getEffectiveNS());

		// If no file exists at this path, nothing is read or reported and jsonReport stays the
		// empty report built above.
		File jsonReportFile = new File(jsonReport.getSource().getResolvedSystemId().getPath());

		try {
			    if (jsonReportFile.exists()) {
			        InputStream in = new BufferedInputStream(new FileInputStream(jsonReportFile));
			        CharsetDetector cd = new CharsetDetector();

					cd.setText(in);
			        // ICU reads from the buffered stream to guess a charset; the stream is closed
			        // right after because later steps reopen the file.
			        CharsetMatch cm = cd.detect();
			        in.close();

			        // First gate: ICU's best match must be ISO-8859-1 or UTF-8; a null match or
			        // any other name goes to the xbrljson3 report below.
			        if (cm != null && ((("ISO-8859-1").equalsIgnoreCase(cm.getName())) || (("UTF-8").equalsIgnoreCase(cm.getName())))) {
			            byte[] data = Files.readAllBytes(Path.of(jsonReportFile.getPath()));

			            // Second gate: the whole file is read into memory and juniversalchardet
			            // must answer US-ASCII or UTF-8. If ICU says UTF-8 but this answers
			            // WINDOWS-1252 or null, the file is rejected.
			            String detectedCharset = detectCharset(data);

			            if (detectedCharset != null && (("US-ASCII").equalsIgnoreCase(detectedCharset) ||
			                    (("UTF-8").equalsIgnoreCase(detectedCharset)))) {
			                populate(jsonReport, cm);
			                validateForRequiredKeys(jsonReport);
			            } else {
			                XBRLCSVRuleReporterImpl.report(
			    					version, "xbrljson3", -1, new String[] {},
			    					-1, -1, jsonReportFile.toURI().toString(), eh
			    			);
			                throw new InvalidCharacterSetException("Not UTF-8 character set");
			    		
			            }
			        } else {
			            XBRLCSVRuleReporterImpl.report(
		    					version, "xbrljson3", -1, new String[] {},
		    					-1, -1, jsonReportFile.toURI().toString(), eh
		    			);
			            throw new InvalidCharacterSetException("Not UTF-8 character set");
			        }
			    }
			} catch (FileNotFoundException e) {
			    throw e;
			} catch (IOException e) {
			    throw e;
			}
	}


		    /**
		     * Feeds the whole array to juniversalchardet and returns its guess, or null when it
		     * reaches no answer.
		     */
		    public static String detectCharset(byte[] data) {
		        UniversalDetector detector = new UniversalDetector(null);

		        detector.handleData(data, 0, data.length);
		        detector.dataEnd();
		       
		        String detectedCharset = detector.getDetectedCharset();

		        detector.reset();
		        return detectedCharset;
		    }

	private void populate(JSONReport jsonReport, CharsetMatch cm) {

		JsonReader reader = null;

		try {
			// The file is read twice: once as bytes for a strict UTF-8 check and once as a stream
			// for the JsonReader.
			byte[] fileContent = Files.readAllBytes(Paths.get(jsonReport.getSource().getResolvedSystemId()));
			InputStream in = new FileInputStream(jsonReport.getSource().getResolvedSystemId().getPath());

			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			// The decoded text is discarded; the only purpose is that malformed UTF-8 throws here,
			// before any token is read, and is reported as xbrljson60 by the catch below.
			CharsetDecoder UTF8Decoder = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT);
			UTF8Decoder.decode(ByteBuffer.wrap(fileContent));

			// Holds the keys that must appear; each key seen is removed, and whatever is left
			// after the loop is reported.
			Set<String> requiredKeys = new HashSet<String>();
			
			requiredKeys.add("documentInfo");
			helper.setJsonReportSource(jsonReport.getSource());
			helper.setJsonReader(reader);

			Set<String> keySet = new HashSet<String>();
						
			// hasNext is false once the next token closes the root object, so only the top level
			// is walked here; nested values are consumed by the sub-parsers or by skipValue.
			while (reader.hasNext()) {
				MetaDataEntityParser parser = null;

				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					reader.beginObject();
				}

				else if (JsonToken.NAME.equals(reader.peek())) {
					String key = reader.nextName();
					
					// The position is recorded right after the name, before its value is read, so
					// reports for this key point at it.
					addLineAndCol(jsonReport, reader);
					// Removed before the duplicate check, so a repeated documentInfo still counts
					// as present.
					requiredKeys.remove(key);
					// Only the first occurrence of a key is parsed; a repeat is reported as
					// xbrljson4 and its value skipped.
					if (validForUniqueKeyConstraint(keySet, key, jsonReport.getLine(), jsonReport.getColumn(), jsonReport.getSource().getSystemId().toString())) {
					
						if (key.equals("documentInfo")) {
							parser = new JSONReportDocumentInfoParserImpl(reader, helper);
						} else if (key.equals("facts")) {
							parser = new FactsParserImpl(reader, helper);
						}
						else if (key.contains(":")) {
						    // A prefixed key such as "ex:custom" has its prefix "ex" checked
						    // against the document's declared namespaces, and it is parsed only
						    // when the effective namespaces know that prefix.
						    validatePrefix(key);
							if (helper.getEffectiveNS().containsPrefix(key.split(":")[0])) {
	                            parser = new JSONReportExtensionPropertyParserImpl(reader, helper);
	                            jsonReport.setExtensionPropertyKey(key);
	                        }
	                    }
						// A key with no parser, whether unprefixed and unknown or with a prefix
						// outside the effective namespaces, falls to the else branch.
						if (parser != null) {
							parser.parse(jsonReport);
						} else {
						    XBRLCSVRuleReporterImpl.report(
	                                helper.getVersion(), "xbrljson21", -1, new String[] { key },
	                                jsonReport.getLine(), jsonReport.getColumn(),
	                                jsonReport.getSource().getSystemId().toString(), helper.getErrorHamper()
	                        );
						    // An unknown prefixed key has already been checked for an undeclared
						    // prefix above, so it may produce both xbrljson21 and xbrljson12.
						    reader.skipValue();	
						}
					} else {
						// duplicate key: already reported, its value is skipped
						reader.skipValue();
					}
				}
	
				else if (JsonToken.END_OBJECT.equals(reader.peek())) {
					reader.endObject();
				} else {
					reader.skipValue();
				}
			}
			// All missing keys are reported together in a single xbrljson13 report.
			if (!requiredKeys.isEmpty()) {
                XBRLCSVRuleReporterImpl.report(
                    version, "xbrljson13", -1, requiredKeys.toArray(new String[requiredKeys.size()]),
                    -1, -1, jsonReport.getSource().getSystemId().toString(), eh
                    );
			}
		} catch (Exception e) {
		    // Any failure, including malformed UTF-8 and JSON syntax errors from the reader, stops
		    // the walk and becomes one xbrljson60 report at the last recorded position; the
		    // required-key check is then not run.
		    XBRLCSVRuleReporterImpl.report(
                    version, "xbrljson60", -1, new String[] {},
                    jsonReport.getLine(), jsonReport.getColumn(), jsonReport.getSource().getSystemId().toString(), eh
            );
		} finally {
			// Closing the reader also closes the stream opened at the start of populate; close
			// errors are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}	
	}

	private void validatePrefix(String key) {
	    // Prefixes declared in documentInfo; the list stays empty when documentInfo has no
	    // namespaces.
	    List<String> nameSpaces = new ArrayList<String>();
            if (NameChecker.isQName(key) && key.contains(":")) {
                if (jsonReport.getDocumentInfo().getNamespaces() != null) {
                    Set<Map.Entry<String, String>> nameSpaceEntries = jsonReport.getDocumentInfo().getNamespaces().getAllEntries();
                    for (Map.Entry<String, String> nameSpaceEntry: nameSpaceEntries) {
                        nameSpaces.add(nameSpaceEntry.getKey());
                    }
                }
                // The prefix is the text before the first colon. With declared prefixes {xbrl,
                // iso4217}, the key "ex:a" reports xbrljson12 with "ex" at the key's recorded
                // position.
                if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {
                    XBRLCSVRuleReporterImpl.report(
                            version, "xbrljson12", -1, new String[] { key.substring(0, key.indexOf(':')) }, jsonReport.getLine(), jsonReport.getColumn(), null, eh
                            );
                }
            }
	}



	private void addLineAndCol(JSONReport jsonReport, JsonReader reader) {
		
		
		if(reader != null) {
		// The position is taken from the reader's toString text; index 0 is the line and index 1
		// the column.
		int[] lineColumn = CSVUtils.extractLineColumnNumber(reader.toString());
			
			jsonReport.setLine(lineColumn[0]);
			jsonReport.setColumn(lineColumn[1]);
		}
		
	}
	
	public boolean validForUniqueKeyConstraint(Set<String> processedKeys, String key, int line, int column, String systemId) {
		
		// Set.add returns false when the key is already present. For keys documentInfo, facts,
		// facts, the third call returns false and reports "facts".
		boolean isUnique = processedKeys.add(key);
		if (!isUnique) {
			XBRLCSVRuleReporterImpl.report(
					helper.getVersion(), "xbrljson4", 
			        2, new String[] { key }, line, column, systemId, helper.getErrorHamper());			
		}
	
		return isUnique;
		
	}

	private void validateForRequiredKeys(JSONReport jsonReport) {
		
		if(jsonReport.getDocumentInfo() != null && jsonReport.getDocumentInfo().getDocumentType() == null) {
		}
		
	}
	
	@Override
	public JSONReport getJsonReport() {
		// Null until parse has run.
		return jsonReport;
	}

	@Override
	public Namespaces getEffectiveNS() {
		return helper.getEffectiveNS();
	}
	
}
