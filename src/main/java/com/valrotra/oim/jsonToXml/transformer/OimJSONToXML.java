/*
 * Converts an OIM JSON report into an XBRL XML instance by streaming the same input file twice.
 * The first pass reads documentInfo into instance fields (prefix map, link types, link groups,
 * taxonomy hrefs, typed dimension feature) and collects footnote facts by id. The second pass
 * writes the root element and schemaRefs, then walks the facts: each non-footnote fact gets a unit
 * and a context, written only when no equal one was written before (equality judged by a 64-bit
 * FNV-1a hash), followed by the fact element and, for any fact with links, its footnoteLinks.
 * Phase two reads everything phase one stored, so runPhase1 must finish before runPhase2 starts.
 */
package com.valrotra.oim.jsonToXml.transformer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.jCComponents.utils.XBRLApiConfig;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.oim.jsonToXml.dimHandler.DimensionResolver;
import com.valrotra.oim.jsonToXml.dimHandler.IndependentDimensionResolver;
import com.valrotra.oim.jsonToXml.dimHandler.TaxonomyDependentDimensionResolver;
import com.valrotra.oim.jsonToXml.entitiyTransformers.ContextTransformer;
import com.valrotra.oim.jsonToXml.entitiyTransformers.FactTransformer;
import com.valrotra.oim.jsonToXml.entitiyTransformers.SchemaRefsTransformer;
import com.valrotra.oim.jsonToXml.entitiyTransformers.UnitTransformer;
import com.valrotra.oim.jsonToXml.except.InsufficientTypedDimensionInfoExp;
import com.valrotra.oim.jsonToXml.except.InvalidJSONMemberTypeException;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;
import com.valrotra.oim.jsonToXml.except.NonStandardException;
import com.valrotra.oim.jsonToXml.except.OIMTransException;
import com.valrotra.oim.jsonToXml.except.UnboundPrefixException;
import com.valrotra.oim.jsonToXml.except.UnknownLinkGroupException;
import com.valrotra.oim.jsonToXml.except.UnknownLinkTypeException;
import com.valrotra.oim.jsonToXml.readers.BraceTracker;
import com.valrotra.oim.jsonToXml.readers.OIMJSONEntity;
import com.valrotra.oim.jsonToXml.readers.OIMJSONParser;
import com.valrotra.oim.jsonToXml.util.Config;
import com.valrotra.oim.jsonToXml.util.Util;
import com.valrotra.oim.jsonToXml.validator.OIMJSONValidator;
import com.valrotra.oim.jsonToXml.validator.ReportValidator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.melmetro.util.hash.FNV;

/**
 * All conversion state lives in instance fields that phase one fills and phase two reads; main
 * uses a new instance for each run.
 */
public class OimJSONToXML {

	private static Logger LOGGER = LogManager.getLogger(OimJSONToXML.class);

	/**
	 * Prefix to namespace URI map taken from documentInfo.namespaces; used to resolve SQNames and
	 * to write the xmlns declarations on the root element.
	 */
	private Map<String, String> prefixMap = null;

	/**
	 * Link type alias to arcrole URI; stays null when documentInfo has no linkTypes, and footnote
	 * generation then treats every type alias as unknown.
	 */
	private Map<String, String> linkTypesMap = null;

	/**
	 * Link group alias to role URI; stays null when documentInfo has no linkGroups, so any fact
	 * with links then raises UnknownLinkGroupException.
	 */
	private Map<String, String> linkGroupsMap = null;

	/**
	 * The documentInfo.taxonomy array; each element becomes one schemaRef at the start of phase
	 * two.
	 */
	private JsonArray taxonomies = null;

	/**
	 * Footnote facts keyed by fact id, filled during phase one so that phase two can write a
	 * footnote's text wherever a link points to it, whether the footnote appears earlier or later
	 * in the file.
	 */
	private Map<String, JsonObject> footNotesMap = new HashMap<>();

	/**
	 * Object found under the iris prefix plus ":typedDims" in documentInfo.features; its keys are
	 * typed dimension SQNames and its values are strings.
	 */
	private JsonObject typedDimsJO = null;

	/**
	 * Set together with typedDimsJO; picks IndependentDimensionResolver instead of
	 * TaxonomyDependentDimensionResolver.
	 */
	private boolean canResolveTypedDimIndependently = false;

	/**
	 * One sequence shared by unit and context ids, incremented every time either is built,
	 * duplicates included. Example: a first fact with a unit gets OIM_UNIT_0 and OIM_CTX_1; a
	 * second fact with the same unit builds OIM_UNIT_2, which is then replaced by the stored
	 * OIM_UNIT_0.
	 */
	private int UniqueCnt = 0;

	public static void main(String[] args) {

		String inputFilePath = null;

		String outputFilepath = null;

		// Exactly two arguments are accepted: the JSON input path and the XML output path.
		if (args.length != 2) {
			throw new IllegalArgumentException(
					"Application requires two parameters 1. .json file path 2. output file path");
		} else {
			inputFilePath = args[0];
			outputFilepath = args[1];
		}
		long start = System.currentTimeMillis();
		// Failures are logged and reported on stdout rather than rethrown, so main itself returns
		// normally even when the conversion fails.
		try {
			new OimJSONToXML().generateXml(inputFilePath, outputFilepath);
			System.out.println("Transformation completed in :" + (System.currentTimeMillis() - start) + "ms");
			System.out.println("Transformed XBRL generated at : " + outputFilepath);
		} catch (Exception e) {
			LOGGER.error("issue", e);
			System.out.println("Transformation failed");
		}
	}

	/**
	 * Transforms an OIM JSON report into an XBRL instance document.
	 * 
	 * @param pathOfOIMJsonFile
	 * @param pathOfOutoutXBRLFile
	 * @return Path => Path of the file where the generated XBRL is stored
	 * @throws Exception
	 */
	public Path generateXml(final String pathOfOIMJsonFile, final String pathOfOutoutXBRLFile) throws Exception {

		Path returnedPath = null;

		try {
			/**
			 * Phase I of transformation.
			 */
			File jsonInputFile = new File(pathOfOIMJsonFile);
			// Must come first: it fills the prefix map, link maps, taxonomy list and footnote map
			// that phase two reads.
			runPhase1(jsonInputFile);

			/**
			 * Phase II of transformation.
			 */
			File xbrlOutputFile = new File(pathOfOutoutXBRLFile);
			// Phase two opens and reads the same input file again from the start.
			returnedPath = runPhase2(jsonInputFile, xbrlOutputFile).toPath();

		} catch (Exception e) {
			// Logged here and rethrown unchanged, so callers see the original exception type.
			LOGGER.error(e);
			throw e;
		}

		return returnedPath;
	}

	/**
	 * Phase I of the transformation
	 * 
	 * @param jsonInputFile
	 * @throws IOException
	 * @throws InvalidJSONMemberTypeException
	 * @throws InvalidJSONStructureException
	 * @throws NonStandardException
	 */
	private void runPhase1(File jsonInputFile)
			throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException, NonStandardException {

		JsonReader reader = null;
		try {
			InputStream in = new FileInputStream(jsonInputFile);
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			// Strict mode makes malformed JSON raise an error, which the catch block below turns
			// into NonStandardException.
			reader.setLenient(false);
			// The top-level JSON value must be an object; anything else fails here.
			reader.beginObject();

			// The validator sees each top-level member name before its value is consumed, and gets
			// one final check after the last member.
			OIMJSONValidator reportValidator = new ReportValidator(null);

			while (reader.hasNext()) {
				final String t = reader.nextName();
				reportValidator.preValidateJsonStructure(t, reader);
				if ("documentInfo".equals(t)) {
					OIMJSONParser oimjsonParser = OIMJSONParser.getInstance();
					// parseEntity consumes the whole documentInfo value, so the loop resumes at
					// the next top-level name.
					JsonObject docInfo = oimjsonParser.parseEntity(OIMJSONEntity.DOCUMENT_INFO, reader);
					JsonObject prefixMapJO = (JsonObject) docInfo.get("namespaces");
					this.prefixMap = Util.getAsMap(prefixMapJO);
					if (docInfo.has("linkTypes")) {
						JsonObject linkTypesMapJO = (JsonObject) docInfo.get("linkTypes");
						this.linkTypesMap = Util.getAsMap(linkTypesMapJO);
					}
					if (docInfo.has("linkGroups")) {
						JsonObject linkGroupsMapJO = (JsonObject) docInfo.get("linkGroups");
						this.linkGroupsMap = Util.getAsMap(linkGroupsMapJO);
					}
					this.taxonomies = docInfo.getAsJsonArray("taxonomy");
					JsonObject featuresJO = docInfo.getAsJsonObject("features");
					// The typed dimension feature is optional; without it, dimensions are resolved
					// by the taxonomy-dependent resolver.
					if (featuresJO != null && featuresJO.has(XBRLApiConfig.getIrisPrefix() + ":typedDims")) {
						typedDimsJO = featuresJO.getAsJsonObject(XBRLApiConfig.getIrisPrefix() + ":typedDims");
						this.canResolveTypedDimIndependently = true;
					}

				} else if ("facts".equals(t)) {// building footnote map here for later usage.
					// facts must be a JSON object keyed by fact id.
					if (!JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
					}

					// Tracks object depth: opening the facts object raises it to one, and because
					// parseEntity consumes each fact value whole, it stays at one until the
					// closing brace brings it back to zero and ends the loop.
					BraceTracker bt = new BraceTracker();
					do {
						if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
							bt.incrementBraceTrackerStackSize();
							reader.beginObject();
						} else if (JsonToken.NAME.equals(reader.peek())) {
							String id = reader.nextName();
							JsonObject factJO = OIMJSONParser.getInstance().parseEntity(OIMJSONEntity.FACT, reader);
							// Only footnotes are kept in this pass; other facts are parsed just to
							// move the reader past them.
							if (Util.isFootnote(factJO)) {
								this.footNotesMap.put(id, factJO);
							}
						} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
							bt.decrementBraceTrackerStackSize();
							reader.endObject();
						}

					} while (!bt.isBraceTrackerStackSizeZero());

				} else {
					// Any other top-level member is skipped in this pass.
					reader.skipValue();
				}
			}
			reportValidator.postValidateJsonStructure(reader);
		} catch (Exception e) {
			// OIMTransException types pass through unchanged; anything else, such as I/O or Gson
			// parse errors, is wrapped in NonStandardException along with the reader, which is
			// still null if opening the file failed.
			if (e instanceof OIMTransException) {
				throw e;
			} else {
				throw new NonStandardException(reader, e.getMessage());
			}
		} finally {
			// Close failures are ignored so they cannot replace an exception already thrown.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Parses a unit string of measures joined by "*", optionally split into numerator and
	 * denominator by "/", with one outer pair of brackets removed from each side. Example:
	 * "(a:x*a:y)/a:z" gives numerator measures a:x and a:y and denominator a:z; "a:x" gives a
	 * single plain measure.
	 */
	private Unit getXbrldmUnit(JsonElement unitJO) throws UnboundPrefixException {
		String unitStr = unitJO.getAsString();
		Unit unit = new UnitImpl("MEMORY");
		if (unitStr.contains("/")) {
			Divide divide = new DivideImpl("MEMORY");
			String[] unitSplit = unitStr.split("/");
			String numeratorStr = this.trimmedBrackets(unitSplit[0]);
			Numerator numerator = new NumeratorImpl("MEMORY");
			numerator.setMeasure(this.getAsQnameList(numeratorStr.split("\\*")));

			String denominatorStr = this.trimmedBrackets(unitSplit[1]);
			Denominator denominator = new DenominatorImpl("MEMORY");
			denominator.setMeasure(this.getAsQnameList(denominatorStr.split("\\*")));

			divide.setNumerator(numerator);
			divide.setDenominator(denominator);
			unit.setDivide(divide);
		} else {
			unit.setMeasure(this.getAsQnameList(unitStr.split("\\*")));
		}
		// The counter is advanced even if runPhase2 later finds an equal unit and swaps this id
		// for the stored one.
		unit.setId("OIM_UNIT_" + this.UniqueCnt++);
		return unit;
	}

	private String trimmedBrackets(String string) {
		// Strips brackets only when both ends match, so "(a:x" is returned unchanged.
		if (string.startsWith("(") && string.endsWith(")")) {
			return string.substring(1, string.length() - 1);
		}
		return string;
	}

	private List<QName> getAsQnameList(String[] measureSplit) throws UnboundPrefixException {
		List<QName> l = new ArrayList<QName>(5);
		for (String s : measureSplit) {
			// Each measure is resolved through the prefix map; a measure whose QName has no URI
			// raises UnboundPrefixException.
			QName unitQName = Util.getQnameFromSqName(s, this.prefixMap);
			String uri = unitQName.getUri();
			if (uri == null) {
				throw new UnboundPrefixException(
						unitQName.getPrefix() + " prefix used in a QName or SQName MUST be defined in the prefix map");
			}
			l.add(unitQName);
		}
		return l;
	}

	private File runPhase2(File jsonInputFile, File xbrlOutputFile) throws Exception {

		JsonReader reader = null;
		BufferedWriter bw = null;
		File transformedXML = null;

		try {

			transformedXML = xbrlOutputFile;

			// The writer below opens in append mode, so an existing output file is deleted first;
			// otherwise new output would be appended to the old content.
			Files.deleteIfExists(transformedXML.toPath());

			bw = new BufferedWriter(new FileWriter(transformedXML, true));

			// Output order is root start tag, schemaRefs, then units, contexts, facts and
			// footnoteLinks as the facts are read, then the closing tag.
			bw.write(this.getOpeningXBRLTagXML());

			List<SchemaRef> srList = this.getXbrldmSchemaRefs(this.taxonomies);
			bw.write(this.getSchemaRefXML(srList));
			// Everything is flushed after each piece, so the file grows in the same order the
			// pieces are produced.
			bw.flush();
			InputStream in = new FileInputStream(jsonInputFile);

			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			reader.setLenient(false);
			reader.beginObject();

			while (reader.hasNext()) {

				final String t = reader.nextName();

				if ("documentInfo".equals(t)) {
					// Already handled in phase one.
					reader.skipValue();
				} else if ("facts".equals(t)) {
					// Same depth-tracking walk over the facts object as in phase one.
					BraceTracker bt = new BraceTracker();
					// Dedup tables for this facts object, mapping a content hash to the id of the
					// first unit or context written with that hash.
					Map<Long, String> writtenUnitsMap = new HashMap<>();
					Map<Long, String> writtenContextsMap = new HashMap<>();
					do {
						if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
							bt.incrementBraceTrackerStackSize();
							reader.beginObject();
						} else if (JsonToken.NAME.equals(reader.peek())) {
							String id = reader.nextName();
							JsonObject factJO = OIMJSONParser.getInstance().parseEntity(OIMJSONEntity.FACT, reader);
							// Footnote facts get no fact element; their text is written only
							// inside footnoteLinks.
							if (!Util.isFootnote(factJO)) {
								// Every fact must have a dimensions object; unit is optional and
								// absent for non-numeric facts.
								JsonElement unitJE = factJO.get("dimensions").getAsJsonObject().get("unit");
								Unit unit = null;
								if (unitJE != null) {
									unit = this.getXbrldmUnit(unitJE);
									// The hash uses sorted measure strings, so "a:x*a:y" and
									// "a:y*a:x" map to the same stored unit.
									long fnv = this.getFNV(unit);
									if (!writtenUnitsMap.containsKey(fnv)) {
										writtenUnitsMap.put(fnv, unit.getId());
										bw.write(this.getUnitXML(unit));
										bw.flush();
									} else {
										// A duplicate is not written again; the fact will
										// reference the earlier unit's id.
										unit.setId(writtenUnitsMap.get(this.getFNV(unit)));
									}
								}
								JsonObject factDim = factJO.get("dimensions").getAsJsonObject();
								Context ctx = this.getXbrldmContext(factDim);
								// The context hash leaves out concept, unit, language and noteId,
								// so facts differing only in those share one context element.
								long fnv = this.getFNV(factDim);
								if (!writtenContextsMap.containsKey(fnv)) {
									writtenContextsMap.put(fnv, ctx.getId());
									bw.write(this.getContextXML(ctx));
									bw.flush();
								} else {
									// The context built above is dropped, apart from its id now
									// pointing at the earlier one, although it still used up a
									// counter value.
									ctx.setId((writtenContextsMap.get(this.getFNV(factDim))));
								}
								Fact fact = this.getXbrldmFact(id, factJO, ctx.getId(),
										unit == null ? null : unit.getId());
								bw.write(this.getFactXML(fact));
								bw.flush();
							}
							// Checked for footnote and non-footnote facts alike; the footnoteLink
							// is written right after the fact, if any.
							if (factJO.get("links") != null) {
								bw.write(this.getFootnotelinnkXML(id, factJO));
								bw.flush();
							}
						} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
							bt.decrementBraceTrackerStackSize();
							reader.endObject();
						} else {
							// Token types other than names and object braces are skipped.
							reader.skipValue();
						}
					} while (!bt.isBraceTrackerStackSizeZero());
				} else {
					reader.skipValue();
				}
			}
			// Written only after all top-level members are consumed; an exception before this
			// leaves the file without a closing tag.
			bw.write(this.getClosingXbrlTagXML());
			bw.flush();
		} catch (Exception e) {
			// Same wrapping rule as phase one: OIMTransException passes through and anything else
			// becomes NonStandardException.
			LOGGER.info("error", e);
			if (e instanceof OIMTransException) {
				throw e;
			} else {
				throw new NonStandardException(reader, e.getMessage());
			}
		} finally {
			// The reader is closed before the writer; errors from either close are ignored.
			try {
				if (reader != null) {
					reader.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		return transformedXML;
	}

	private String getSchemaRefXML(List<SchemaRef> srList) {
		return new SchemaRefsTransformer(srList, this.prefixMap).toXML();
	}

	/**
	 *
	 * @param taxonomy
	 * @return List of schema refs
	 */
	private List<SchemaRef> getXbrldmSchemaRefs(JsonArray taxonomy) {
		// Each taxonomy array element is used as-is as the href of a simple-type schemaRef, in
		// array order.
		List<SchemaRef> srList = new ArrayList<>(3);
		for (JsonElement je : taxonomy) {
			SchemaRef sr = new SchemaRefImpl("MEMORY");
			sr.setHref(je.getAsString());
			sr.setType("simple");
			srList.add(sr);
		}
		return srList;
	}

	private String getOpeningXBRLTagXML() {
		// The root element name uses the prefix that the inverted map gives for the XBRL 2.1
		// instance namespace. Example: with xbrli bound to that URI, the result is an xbrli:xbrl
		// start tag.
		Map<String, String> invertedPrefixMap = Util.invert(this.prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>").append("\n");
		sb.append("\n");
		sb.append(Constants.OPEN_TAG + invertedPrefixMap.get("http://www.xbrl.org/2003/instance") + ":xbrl");
		sb.append(" ");
		// Every entry of the prefix map is declared on the root element, with its URI XML-escaped,
		// so prefixes used anywhere in the output are in scope.
		for (Map.Entry<String, String> entry : this.prefixMap.entrySet()) {
			sb.append("xmlns:" + entry.getKey() + "=\"" + StringEscapeUtils.escapeXml(entry.getValue()) + "\"");
			sb.append(" ");
		}
		sb.append(Constants.CLOSE_TAG);

		return sb.toString();
	}

	private String getFactXML(Fact fact) {
		return new FactTransformer(fact, this.prefixMap).toXML();
	}

	private Fact getXbrldmFact(String id, JsonObject factJO, String contextId, String unitId)
			throws UnboundPrefixException {
		Fact f = new FactImpl("MEMORY");
		f.setId(id);

		// The concept SQName supplies the element's local name and namespace; its prefix must be
		// bound in the prefix map.
		String concept = factJO.get("dimensions").getAsJsonObject().get("concept").getAsString();

		QName qname = Util.getQnameFromSqName(concept, this.prefixMap);

		f.setLocalName(qname.getLocalpart());

		String uri = this.prefixMap.get(qname.getPrefix());
		if (uri == null) {
			throw new UnboundPrefixException(
					qname.getPrefix() + " prefix used in a QName or SQName MUST be defined in the prefix map");
		}

		f.setLocalNamespace(this.prefixMap.get(qname.getPrefix()));

		f.setContextRef(contextId);

		f.setUnitRef(unitId);

		// decimals is copied only for a fact that has a unit and a decimals member; in every other
		// case it is set to "INF", so a numeric fact without decimals and any fact without a unit
		// both get "INF".
		if (unitId != null && factJO.has("decimals")) {
			f.setDecimals(factJO.get("decimals").getAsString());
		} else {
			f.setDecimals("INF");
		}
		// A JSON null value becomes a null report value; otherwise the element's string form is
		// used, so a JSON number such as 1000 becomes "1000".
		f.setReportValue(factJO.get("value").isJsonNull() ? null : factJO.get("value").getAsString());
		return f;
	}

	/**
	 * Takes Factdim and process it to generate a FNV HashCode Doesn't process
	 * concept, unit, language and noteId
	 * 
	 * @param factDim
	 * @return Long hashcode
	 */
	private Long getFNV(JsonObject factDim) throws UnboundPrefixException {
		// Entity and period values, plus one name=value string per taxonomy dimension, are
		// collected as strings, after entity strings and dimension names and values are passed
		// through getQnameString.
		List<String> dimList = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : factDim.entrySet()) {
			if ("entity".equals(e.getKey())) {
				dimList.add(this.getQnameString(e.getValue().getAsString()));
			} else if ("period".equals(e.getKey())) {
				dimList.add(e.getValue().getAsString());
			}
			// exclude unit, concept, language & noteId from the hashcode calcualation
			else if (!("concept".equals(e.getKey()) || "unit".equals(e.getKey()) || "language".equals(e.getKey())
					|| "noteId".equals(e.getKey()))) {
				// A taxonomy dimension adds its name and its value as one string, so two dimensions
				// with swapped values still produce different strings.
				dimList.add(this.getQnameString(e.getKey()) + "=" + this.getQnameString(e.getValue().getAsString()));
			}
		}
		// Sorting before joining makes the hash independent of member order. Example: dimensions
		// with period first and entity second hash the same as the reverse order.
		return FNV.getFNV1a64(dimList.stream().sorted().collect(Collectors.joining()));
	}

	private String getQnameString(String SQName) throws UnboundPrefixException {
		// Rewrites the string only when it contains a colon and its first space comes at or after
		// the first colon; otherwise it is returned unchanged.
		if (SQName.contains(":") && SQName.indexOf(" ") >= SQName.indexOf(":")) {// ignoring if not an SQName, ex:
																					// POS
			StringBuilder sb = new StringBuilder();
			// The result is the URI bound to the text before the first colon, then "}", then the
			// text between the first and second colon.
			String[] splits = SQName.split(":");
			String uri = this.prefixMap.get(splits[0]);
			if (uri == null) {
				throw new UnboundPrefixException(
						splits[0] + " prefix used in a QName or SQName MUST be defined in the prefix map");
			}
			sb.append(uri).append("}").append(splits[1]);
			return sb.toString();
		} else {
			return SQName;
		}
	}

	private Long getFNV(XBRLEntity entity) {
		// A plain unit hashes its sorted measure strings; a divided unit hashes numerator then
		// denominator, so the same measures on swapped sides give different strings.
		if (entity instanceof Unit u) {
			if (u.getDivide() == null) {
				return FNV.getFNV1a64(getSortedMeasure(u.getMeasure()));
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(getSortedMeasure(u.getDivide().getNumerator().getMeasure()));
				sb.append(getSortedMeasure(u.getDivide().getDenominator().getMeasure()));
				return FNV.getFNV1a64(sb.toString());
			}
		} else {
			return System.nanoTime();
		}
	}

	private String getSortedMeasure(List<QName> measureList) {
		List<String> measureListStr = new ArrayList<>(5);
		for (QName qn : measureList) {
			// Each measure becomes "uri}localpart", and the sorted strings are joined with no
			// separator.
			measureListStr.add(qn.getUri() + "}" + qn.getLocalpart());
		}
		return measureListStr.stream().sorted().collect(Collectors.joining());
	}

	private String getClosingXbrlTagXML() {
		StringBuilder sb = new StringBuilder();
		// Uses the same prefix lookup as the opening tag, so the start and end tags have matching
		// names.
		Map<String, String> invertedPrefixMap = Util.invert(this.prefixMap);
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":").append("xbrl").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	private String getContextXML(Context ctx) {
		return new ContextTransformer(ctx, this.prefixMap).toXML();
	}

	private Context getXbrldmContext(JsonObject factDim)
			throws InsufficientTypedDimensionInfoExp, UnboundPrefixException {

		Context ctx = new ContextImpl("MEMORY");
		ctx.setHasScenario(false);
		// An id is taken for every context built, including ones later replaced by an earlier
		// context's id.
		ctx.setId("OIM_CTX_" + this.UniqueCnt++);

		/*
		 * Taxonomy defined dimensions are collected here and resolved afterwards.
		 */
		Map<String, String> dimMap = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : factDim.entrySet()) {
			if ("entity".equals(e.getKey())) {
				Entity entity = this.getXbrldmEntity(factDim.get("entity").getAsString());
				ctx.setEntity(entity);
			} else if ("period".equals(e.getKey())) {
				Period period = this.getXbrldmPeriod(factDim.get("period").getAsString());
				ctx.setPeriod(period);
			} else if (!("concept".equals(e.getKey()) || "unit".equals(e.getKey()) || "language".equals(e.getKey())
					|| "noteId".equals(e.getKey()))) {
				// Any key other than entity, period, concept, unit, language and noteId is treated
				// as a taxonomy dimension and kept as name to string value.
				dimMap.put(e.getKey(), e.getValue().getAsString());
			}
		}

		/*
		 * Resolve all explicit and typed dimensions, Scenario for non entity members
		 * and Segment for entity members
		 */
		XBRLEntityStore xes = this.getTaxonomyDefinedDimensions(dimMap);
		if (xes != null) {
			if (xes instanceof Scenario scn) {
				ctx.setScenario(scn);
				ctx.setHasScenario(true);
			}
			if (xes instanceof Segment seg) {
				Entity e = ctx.getEntity();
				e.setSegment(seg);
				e.setHasSegment(true);
				ctx.setEntity(e);
			}
		}

		// A fact with no period dimension gets a forever period.
		if (!factDim.has("period")) {
			Period period = this.getXbrldmPeriod(null);
			ctx.setPeriod(period);
		}

		return ctx;
	}

	private XBRLEntityStore getTaxonomyDefinedDimensions(Map<String, String> dimMap)
			throws InsufficientTypedDimensionInfoExp {

		DimensionResolver dr = null;
		// The typed dimension map is rebuilt from typedDimsJO for every context, then passed to
		// the resolver together with this fact's dimensions.
		if (this.canResolveTypedDimIndependently) {

			Map<QName, String> typedDimensionsMap = this.getTypedDimensionDomainMemberMap(this.typedDimsJO);

			dr = new IndependentDimensionResolver(this.prefixMap, typedDimensionsMap, dimMap);
		} else {

			dr = new TaxonomyDependentDimensionResolver(this.prefixMap, null, dimMap);
		}

		return dr.processAsXbrldmDimensions();
	}

	private Map<QName, String> getTypedDimensionDomainMemberMap(JsonObject tdsJO) {
		Map<QName, String> typedDimensionsMap = new HashMap<>();
		// Keys are resolved from SQNames to QNames with the prefix map; values are kept as
		// strings.
		for (Map.Entry<String, JsonElement> e : tdsJO.entrySet()) {
			typedDimensionsMap.put(Util.getQnameFromSqName(e.getKey(), prefixMap), e.getValue().getAsString());
		}
		// An empty feature object yields an immutable empty map.
		if (typedDimensionsMap.isEmpty()) {
			return Collections.emptyMap();
		}
		return typedDimensionsMap;
	}

	private Period getXbrldmPeriod(String periodAsString) {
		Period period = new PeriodImpl("MEMORY");
		if (periodAsString != null) {
			// "start/end" becomes a duration and a single value becomes an instant. Example:
			// "2020-01-01T00:00:00/2021-01-01T00:00:00" gives start "2020-01-01" and end
			// "2020-12-31" when the time suppression flag is on.
			String[] splitPeriod = periodAsString.split("/");
			if (splitPeriod.length == 1) { // this could only be an instant
				period.setPeriodType("instant");
				period.setInstantDate(this.resolveDate(splitPeriod[0], false));
			} else {
				period.setPeriodType("duration");
				period.setStartDate(this.resolveDate(splitPeriod[0], true));
				period.setEndDate(this.resolveDate(splitPeriod[1], false));
			}

		} else {
			period.setPeriodType("forever");
		}
		return period;
	}

	/*
	 * Resolve the date string for date vs dateTime values.
	 * 
	 */
	private String resolveDate(String dateStr, boolean isStartDate) {
		// Values that are neither an ISO local date nor an ISO local date-time raise
		// IllegalArgumentException.
		if (!this.isValidDateTimeString(dateStr)) {
			throw new IllegalArgumentException("invalid period String : \"" + dateStr
					+ "\" should be in YYYY-MM-DDTHH:MM:SS or YYYY-MM-DDTHH:MM:SS/YYYY-MM-DDTHH:MM:SS format");
		}

		// Only a midnight time is dropped, and only when the config flag is on; any other value is
		// returned as given.
		if (Config.getSuppressTimeComponentFlag() && dateStr.contains("T") && dateStr.endsWith("T00:00:00")) {
			String[] dateTime = dateStr.split("T");
			if (isStartDate) {
				return this.getLocalDateFromString(dateTime[0]).toString();
			} else {
				// End and instant dates written at midnight become the previous date, so
				// "2021-01-01T00:00:00" becomes "2020-12-31"; start dates keep their day.
				return this.getLocalDateFromString(dateTime[0]).minusDays(1).toString();
			}

		} else {
			return dateStr;
		}
	}

	private boolean isValidDateTimeString(String dateStr) {

		try {
			// A "T" selects local date-time parsing, so values with a zone or offset such as a
			// trailing "Z" fail and count as invalid.
			if (dateStr.contains("T")) {
				LocalDateTime.parse(dateStr);
			} else {
				LocalDate.parse(dateStr);
			}
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private LocalDate getLocalDateFromString(String Date) {
		return LocalDate.parse(Date);
	}

	private Entity getXbrldmEntity(String entityAsString) throws UnboundPrefixException {
		Entity entity = new EntityImpl("MEMORY");
		entity.setHasSegment(false);
		// The entity SQName's prefix must map to a URI, which becomes the identifier scheme; its
		// local part becomes the identifier value.
		QName entityQName = Util.getQnameFromSqName(entityAsString, prefixMap);
		entity.setIdentifierValue(entityQName.getLocalpart());
		String uri = this.prefixMap.get(entityQName.getPrefix());
		if (uri == null) {
			throw new UnboundPrefixException(
					entityQName.getPrefix() + " prefix used in a QName or SQName MUST be defined in the prefix map");
		}
		entity.setIdentifierScheme(uri);
		return entity;
	}

	private String getUnitXML(Unit unit) {
		return new UnitTransformer(unit, this.prefixMap).toXML();
	}

	/**
	 * Expects links shaped as type alias to group alias to an array of target ids. For each group,
	 * writes one footnoteLink that holds a locator to this fact, one arc per link type, and one
	 * element per target id.
	 */
	private String getFootnotelinnkXML(String id, JsonObject factJO)
			throws IOException, UnknownLinkGroupException, UnknownLinkTypeException {

		Set<String> linkTypesFromFactLinks = this.getLinkTypesFromFactLinks((JsonObject) factJO.get("links"));
		Set<String> linkGroupsFromFactLinks = this
				.getLinkGroupsFromFactLinks((JsonObject) factJO.get("links"), linkTypesFromFactLinks);
		Map<String, String> invertedPrefixMap = Util.invert(this.prefixMap);
		String linkPrefix = invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase");
		String xlinkPrefix = invertedPrefixMap.get("http://www.w3.org/1999/xlink");
		StringBuilder sb = new StringBuilder();

		// Groups and types come from HashSets, so their output order follows hash order, not JSON
		// order.
		for (String group : linkGroupsFromFactLinks) {
			/*
			 * Open link footnote Link
			 */
			sb.append("\n");
			sb.append(Constants.OPEN_TAG);
			sb.append(linkPrefix).append(":").append("footnoteLink").append(" ");
			// Every group alias used by the fact must be defined in documentInfo.linkGroups.
			final String groupURI = this.linkGroupsMap == null ? null : this.linkGroupsMap.get(group);
			if (groupURI == null) {
				throw new UnknownLinkGroupException(
						"linkGroup: " + group + " The URI alias MUST be defined in the linkGroups object.");
			}
			sb.append(xlinkPrefix).append(":").append("role").append("=\"").append(StringEscapeUtils.escapeXml(groupURI))
					.append("\"").append(" ");
			sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("extended").append("\" ")
					.append(Constants.CLOSE_TAG);

			/*
			 * locator
			 */
			final String locatorLable = id;
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(linkPrefix).append(":").append("loc").append(" ");
			sb.append(xlinkPrefix).append(":").append("href").append("=\"#").append(StringEscapeUtils.escapeXml(id))
					.append("\"").append(" ");
			sb.append(xlinkPrefix).append(":").append("label").append("=\"")
					.append(StringEscapeUtils.escapeXml(locatorLable)).append("\"").append(" ");
			sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("locator").append("\" ")
					.append(Constants.CLOSE_END_TAG);

			Set<String> linkTypesForCurrentGrp = this.getLinkTypesForLinkGrps(group, (JsonObject) factJO.get("links"));

			for (String type : linkTypesForCurrentGrp) {
				/*
				 * footnote arc
				 */
				sb.append("\n");
				sb.append(Constants.OPEN_TAG);
				sb.append(linkPrefix).append(":").append("footnoteArc ");
				// Every link type alias used must be defined in documentInfo.linkTypes; its URI
				// becomes the arcrole.
				final String typeUri = this.linkTypesMap == null ? null : this.linkTypesMap.get(type);
				if (typeUri == null) {
					throw new UnknownLinkTypeException(
							"linkType: " + type + ". The URI alias MUST be defined in the link types object ");
				}
				sb.append(xlinkPrefix).append(":").append("arcrole").append("=\"")
						.append(StringEscapeUtils.escapeXml(this.linkTypesMap.get(type))).append("\" ");
				sb.append(xlinkPrefix).append(":").append("from").append("=\"")
						.append(StringEscapeUtils.escapeXml(locatorLable)).append("\" ");
				// The arc's to label is the type alias, and every target written below for this
				// type carries that same label, so this single arc reaches all of them.
				sb.append(xlinkPrefix).append(":").append("to").append("=\"").append(StringEscapeUtils.escapeXml(type))
						.append("\" ");
				sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("arc").append("\" ");
				sb.append(" />");

				Set<String> footnotesForCurrentGrpNType = this.getFootnotesForCurrentGrpNType(
						(JsonObject) factJO.get("links"), linkTypesFromFactLinks, type, group);
				for (String exFactOrFootnoteId : footnotesForCurrentGrpNType) {
					// Targets found in the footnote map become footnote resources with their
					// language and escaped text; any other id becomes a locator to a fact in the
					// same document.
					if (this.footNotesMap.containsKey(exFactOrFootnoteId)) {
						/*
						 * footnote element
						 */
						sb.append("\n");
						sb.append(Constants.OPEN_TAG);
						sb.append(linkPrefix).append(":").append("footnote ");
						sb.append(xlinkPrefix).append(":").append("role")
								.append("=\"http://www.xbrl.org/2003/role/footnote\" ");
						sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("resource").append("\" ");
						sb.append(xlinkPrefix).append(":").append("label").append("=\"")
								.append(StringEscapeUtils.escapeXml(type)).append("\" ");
						JsonObject footnoteJO = this.footNotesMap.get(exFactOrFootnoteId);
						sb.append("xml:lang=\"");
						sb.append(StringEscapeUtils.escapeXml(
								footnoteJO.get("dimensions").getAsJsonObject().get("language").getAsString()));
						sb.append("\"").append(Constants.CLOSE_TAG);
						sb.append(StringEscapeUtils.escapeXml(footnoteJO.get("value").getAsString()));
						sb.append(Constants.OPEN_END_TAG);
						sb.append(linkPrefix).append(":footnote ");
						sb.append(Constants.CLOSE_TAG);
					} else {
						/**
						 * locator to external Fact, ones not present in footnote map.
						 */
						sb.append("\n");
						sb.append(Constants.OPEN_TAG);
						sb.append(linkPrefix).append(":").append("loc").append(" ");
						sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("locator").append("\" ");
						sb.append(xlinkPrefix).append(":").append("label").append("=\"")
								.append(StringEscapeUtils.escapeXml(type)).append("\" ");
						sb.append(xlinkPrefix).append(":").append("href").append("=\"#")
								.append(StringEscapeUtils.escapeXml(exFactOrFootnoteId)).append("\" ");
						sb.append(Constants.CLOSE_END_TAG);

					}
				}

			} // end of type
			sb.append(Constants.OPEN_END_TAG).append(linkPrefix).append(":").append("footnoteLink")
					.append(Constants.CLOSE_TAG);
		} // end of group
		return sb.toString();
	}

	private Set<String> getFootnotesForCurrentGrpNType(JsonObject links, Set<String> linkTypesFromFactLinks, String type,
			String group) {
		Set<String> footnotesForCurrentGrp = new HashSet<>(3);
		// Reads links[type][group]; a missing array yields an empty set, and duplicate ids
		// collapse into one.
		JsonArray footnotesArray = (JsonArray) links.get(type).getAsJsonObject().get(group);
		if (footnotesArray != null) {
			for (JsonElement ele : footnotesArray) {
				footnotesForCurrentGrp.add(ele.getAsString());
			}
		}

		return footnotesForCurrentGrp;
	}

	private Set<String> getLinkTypesForLinkGrps(String group, JsonObject linksJO) {
		Set<String> linkTypesForLinkGrps = new HashSet<>(3);
		for (Map.Entry<String, JsonElement> e : linksJO.entrySet()) {
			// A type is kept for the group when its object has that group as a key.
			if (linksJO.get(e.getKey()).getAsJsonObject().get(group) != null) {
				linkTypesForLinkGrps.add(e.getKey());
			}
		}
		return linkTypesForLinkGrps;
	}

	private Set<String> getLinkGroupsFromFactLinks(JsonObject links, Set<String> linkTypesFromFactLinks) {
		Set<String> linkGroupsFromFactLinks = new HashSet<>(3);
		for (String s : linkTypesFromFactLinks) {
			// Gathers every group key across all of the fact's link types, once each.
			for (Map.Entry<String, JsonElement> e : links.get(s).getAsJsonObject().entrySet()) {
				linkGroupsFromFactLinks.add(e.getKey());
			}
		}
		return linkGroupsFromFactLinks;
	}

	private Set<String> getLinkTypesFromFactLinks(JsonObject links) {
		Set<String> linkTypesFromFactLinks = new HashSet<>(3);
		// The link type aliases are simply the keys of the fact's links object.
		for (Map.Entry<String, JsonElement> e : links.entrySet()) {
			linkTypesFromFactLinks.add(e.getKey());
		}
		return linkTypesFromFactLinks;
	}
}
