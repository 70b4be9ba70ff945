/*
 * Reads an xbrl-csv JSON metadata document and every document it extends, and builds a
 * DiscoverableMetaDataSet that links each parent to the documents it extends. The constructor
 * seeds a stack with the primary document as the root of the set. parse() then pops documents one
 * at a time, checks the detected character set, fills each MetaData from its JSON through
 * populate() and runs per-document rule checks. It then pushes the resolved extends targets back
 * onto the stack. A shared HelperImpl carries the effective namespaces, the current source and the
 * JSON reader to the entity parsers, and each document's ancestor files are tracked so that a
 * circular extends chain is reported rather than followed.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.entity.resolver.EntityResolver;
import com.valrotra.jCComponents.entity.resolver.EntityResolverImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertiesFrom;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.RowIdColumn;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.impl.MetaDataImpl;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.impl.DocumentInfoParserImpl;
import com.valrotra.oim.csv.processor.metadata.DiscoverableMetaDataSet;
import com.valrotra.oim.csv.processor.metadata.MetaDataParser;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvPolicy;
import com.valrotra.oim.csv.validator.metadata.HelperImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.saxon.om.NameChecker;

public class MetaDataParserImpl implements MetaDataParser {

	private final Source primaryMetaDataSource;
	/**
	 * Result of parsing: init() relates the primary document to a null parent as the root, and
	 * each accepted extends target is related to the document that named it.
	 */
	private DiscoverableMetaDataSet dms = new DiscoverableMetaDataSetImpl();
	/**
	 * Documents still to be parsed. parse() pops and pushes on the same end, so a document's
	 * last-listed extends target is parsed first, and its own extends targets are parsed before
	 * its earlier siblings.
	 */
	private Deque<MetaData> childrenMDStack = new ArrayDeque<>();
	/**
	 * Accepted documents. parse() peeks this right after pushing, so the top is the document just
	 * populated.
	 */
	private Deque<MetaData> visitedMDStack = new ArrayDeque<>();
	private HelperImpl helper;
	private ErrorHamper eh;
	private XbrlCsvPolicy xbrlCsvPolicy;
	private final String version;

	public MetaDataParserImpl(Source primaryMetaDataSource, ErrorHamper eh,
			XbrlCsvPolicy xbrlCsvPolicy, String version) {
		this.primaryMetaDataSource = primaryMetaDataSource;
		this.eh = eh;
		this.xbrlCsvPolicy = xbrlCsvPolicy;
		this.version = version;
		// The helper is built before init() because init() asks it for the effective namespaces of
		// the root MetaData.
		helper = new HelperImpl(eh, version);
		helper.setSpecifications(xbrlCsvPolicy.getSpecifications());
		init();
	}

	private void init() {

		childrenMDStack.add(new MetaDataImpl(primaryMetaDataSource, helper
				.getEffectiveNS()));
		dms.relate(null, childrenMDStack.peek());

	}

	@Override
	public void parse() throws MalformedURLException, IOException,
			InvalidCharacterSetException {
		EntityResolver entityResolver = new EntityResolverImpl(
				xbrlCsvPolicy.getRepository(), xbrlCsvPolicy.getCatalog());
		List<String> parents = new ArrayList<>();
		// Keyed by object identity, so each MetaData instance carries its own ancestor list even
		// when two instances point at the same file.
		Map<MetaData, List<String>> ancestorPaths = new IdentityHashMap<>();
		while (!childrenMDStack.isEmpty()) {
			MetaData md = childrenMDStack.pop();
			File metaFile = new File(md.getSource().getResolvedSystemId()
					.getPath());
			CharsetMatch cm;
			try {
				if (metaFile.exists()) {
					CharsetDetector cd = new CharsetDetector();
					try (InputStream in = new BufferedInputStream(
							new FileInputStream(metaFile))) {
						cd.setText(in);
						cm = cd.detect();
					}
					// Only a detection result named UTF-8 or ISO-8859-1 passes here. A file
					// detected as ISO-8859-1 is still subject to the strict UTF-8 decode in
					// populate().
					if ((cm != null)
							&& (("ISO-8859-1").equalsIgnoreCase(cm.getName()) || ("UTF-8")
									.equalsIgnoreCase(cm.getName()))) {
						visitedMDStack.push(md);
						populate(md);
						validateForRequiredKeys(md);
						// The peeked entry is md itself, pushed above; only a document with an
						// extends list goes further.
						if ((visitedMDStack.peek().getDocumentInfo() != null)
								&& (visitedMDStack.peek().getDocumentInfo()
										.getExtends() != null)) {
							MetaData tempMd = visitedMDStack.peek();
							entityResolver
									.setBaseDocument(tempMd.getSource());
							// "parents" holds the ancestor chain of the current document plus the
							// document itself; a reference to a file on that chain is circular,
							// reports xbrlcsv108 and is skipped.
							parents = new ArrayList<>(ancestorPaths.getOrDefault(
									tempMd, new ArrayList<>()));
							parents.add(metaFile.getAbsolutePath());
							for (String ext : tempMd.getDocumentInfo()
									.getExtends().getExtendedList()) {
								// Each extends entry is resolved against the current document, set
								// as base just above, through the policy's repository and catalog.
								Source src = entityResolver.resolveURI(URI
										.create(ext));
								File childFile = new File(src
										.getResolvedSystemId().getPath());
								if (childFile.exists()) {
									MetaData mdChild = new MetaDataImpl(src,
											helper.getEffectiveNS());
									// Example: A extends B, and B extends A. At A, parents is [A]
									// and B is queued with [A]. At B, parents is [A, B], so A is
									// found on the chain and reported as xbrlcsv108.
									if (parents.contains(childFile
											.getAbsolutePath())) {

										XBRLCSVRuleReporterImpl
												.report(version,
														"xbrlcsv108",
														-1,
														new String[] { src
																.toString() },
														tempMd.getDocumentInfo()
																.getExtends()
																.getLine(),
														tempMd.getDocumentInfo()
																.getExtends()
																.getColumn(),
														tempMd.getSource()
																.getSystemId()
																.toString(), eh);
									} else {
										// A file reached through two different chains is not
										// circular, so it is queued once per chain, each time with
										// that chain's own ancestor list.
										childrenMDStack.push(mdChild);
										ancestorPaths.put(mdChild, parents);
										dms.relate(visitedMDStack.peek(),
												mdChild);
									}
								} else {
									// An extends target whose resolved file does not exist is
									// xbrlcsv105, located at the extends entry of the referring
									// document.
									XBRLCSVRuleReporterImpl
											.report(version,
													"xbrlcsv105",
													-1,
													new String[] { src
															.toString() },
													tempMd.getDocumentInfo()
															.getExtends()
															.getLine(),
													tempMd.getDocumentInfo()
															.getExtends()
															.getColumn(),
													tempMd.getSource()
															.getSystemId()
															.toString(), eh);
								}
							}
						}
					} else {
						// xbrlcsv98 carries only the file URI, with no line or column. The throw
						// leaves the documents still on the stack unparsed and visitedMDStack
						// uncleared.
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv98",
								-1, new String[] {}, -1, -1, metaFile.toURI()
										.toString(), eh);
						throw new InvalidCharacterSetException(
								"Not UTF-8 character set");
					}

				} else {
					// A missing file, the primary one included, is reported at the MetaData's own
					// line and column, and the loop moves on to the next queued document.
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv105", -1,
							new String[] {}, md.getLine(), md.getColumn(),
							metaFile.toURI().toString(), eh);
				}
			} catch (FileNotFoundException e) {
				// Read failures during charset detection are printed, and the loop continues with
				// the next queued document.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		visitedMDStack.clear();
	}

	/**
	 * Reports xbrlcsv07 when documentInfo or its documentType is absent.
	 */
	private void validateForRequiredKeys(MetaData md) {
		if ((md.getDocumentInfo() == null)
				|| (md.getDocumentInfo().getDocumentType() == null)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv07", -1,
					new String[] { " " }, md.getLine(), md.getColumn(), md
							.getSource().getSystemId().toString(), eh);
		}
	}

	
	/**
	 * Fills the metadata object from its JSON file, dispatching each top-level key to its entity
	 * parser, then runs the per-document checks. A file that cannot be read as UTF-8 JSON is
	 * reported and ends the whole parse with an exception, as a wrong character set does.
	 */
	private void populate(MetaData md) throws InvalidCharacterSetException {
		JsonReader reader = null;
		try {
			// The bytes are read once for the strict decode check, and the file is opened again as
			// a stream for the JSON reader. The decode runs before any key is read, so malformed
			// bytes stop the document before any entity parser touches md.
			byte[] fileContent = Files.readAllBytes(Paths.get(md.getSource()
					.getResolvedSystemId()));
			InputStream in = new FileInputStream(md.getSource()
					.getResolvedSystemId().getPath());
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			CharsetDecoder UTF8Decoder = Charset.forName("UTF8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT);
			// Malformed UTF-8 aborts the whole parse
			UTF8Decoder.decode(ByteBuffer.wrap(fileContent));
			MetaDataEntityParser parser = null;

			// Each top-level name that is seen is removed from this set. Whatever remains
			// afterwards is reported as xbrlcsv08, and here that can only be documentInfo.
			Set<String> requiredKeys = new HashSet<>();
			// Populating the requiredKeys
			requiredKeys.add("documentInfo");

			// Entity parsers read through the helper's reader and source, so both are set for each
			// document before dispatch begins.
			helper.setMetaDataSource(md.getSource());
			helper.setJsonReader(reader);
			while (reader.hasNext()) {
				// The first token opens the top-level object. After that, each name's value is
				// consumed either by the chosen parser or by skipValue, which keeps the loop in
				// step with the JSON.
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					reader.beginObject();
				} else if (JsonToken.NAME.equals(reader.peek())) {
					String key = reader.nextName();
					requiredKeys.remove(key);
					if (key.equals("documentInfo")) {
						parser = new DocumentInfoParserImpl(reader, helper);
					} else {
						// A null from the factory means the key has no entity parser, which sends
						// it to the prefix check below.
						parser = MetaDataEntityParserFactory.getInstance(key,
								reader, helper);
					}
					if (parser != null) {
						parser.parse(md);
					} else {

						// lineno, colno
						int[] lc = CSVUtils.extractLineColumnNumber(reader
								.toString());
						validatePrefix(key, lc[0], lc[1]);
						reader.skipValue();
					}
				} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
					reader.endObject();
				} else {
					reader.skipValue();
				}
			}

			if (!requiredKeys.isEmpty()) {

				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv08", -1,
						requiredKeys.toArray(new String[requiredKeys.size()]),
						md.getLine(), md.getColumn(), md.getSource()
								.getSystemId().toString(), eh);
			}
		} catch (CharacterCodingException e) {
			// Malformed UTF-8 is a wrong character set too: xbrlcsv98, and the whole parse ends.
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv98", -1,
					new String[] {}, -1, -1, md.getSource().getSystemId()
							.toString(), eh);
			throw new InvalidCharacterSetException("Not UTF-8 character set");
		} catch (Exception e) {
			// Malformed JSON, or an entity parser that failed on it, leaves the rest of the
			// document unread: xbrlcsv12 names the failure, and the whole parse ends.
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv12", -1,
					new String[] { String.valueOf(e.getMessage()) }, -1, -1, md
							.getSource().getSystemId().toString(), eh);
			throw new InvalidCharacterSetException("Not a JSON document");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only when parsing raised no exception, since every catch above throws.
		runValidationsOnStandaloneMD(md);

	}

	/**
	 * Checks an unrecognised top-level key: a key that is a QName with a colon must use a prefix
	 * declared in the primary document's documentInfo namespaces, or else xbrlcsv91 names that
	 * prefix. For example, the key eg:note with only xbrl declared reports eg, and a key without a
	 * colon is not checked. The primary document is popped first, so its namespaces are already
	 * populated when an extended file is checked.
	 */
	private void validatePrefix(String key, int line, int column) {
		List<String> nameSpaces = new ArrayList<>();
		if (NameChecker.isQName(key) && key.contains(":")) {
			if ((dms.getPrimaryMetaData().getDocumentInfo() != null)
					&& (dms.getPrimaryMetaData().getDocumentInfo().getNamespaces() != null)) {
				Set<Map.Entry<String, String>> nameSpaceEntries = dms
						.getPrimaryMetaData().getDocumentInfo().getNamespaces()
						.getAllEntries();
				for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
					nameSpaces.add(nameSpaceEntry.getKey());
				}
			}
			if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {

				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv91", -1,
						new String[] { key.substring(0, key.indexOf(':')) },
						line, column, dms.getPrimaryMetaData().getSource()
								.getSystemId().toString(), eh);
			}
		}
	}

	/**
	 * Checks each table template of this one document on its own, before any merging. The row-id
	 * column must name a declared column (xbrlcsv15), and each column is checked and sorted into
	 * sets that the two helpers below compare within the same template.
	 */
	private void runValidationsOnStandaloneMD(MetaData md) {
		if (md.getTableTemplates() != null) {
			TableTemplates tts = md.getTableTemplates();
			Set<String> templateNames = tts.getTableTemplateNames();
			for (String ttN : templateNames) {
				TableTemplate tt = tts.getTableTemplateFor(ttN);
				if (tt != null) {
					RowIdColumn rowIdColumn = tt.getRowIdColumn();
					Columns cols = tt.getColumns();
					if ((rowIdColumn != null)
							&& (cols != null)
							&& !cols.getColumnNames().contains(
									rowIdColumn.getRowIdColumn())) {

						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv15",
								-1,
								new String[] { rowIdColumn.getRowIdColumn() },
								rowIdColumn.getLine(), rowIdColumn.getColumn(),
								rowIdColumn.getSource().getSystemId()
										.toString(), eh);
					}
					if (cols != null) {

						Set<PropertiesFrom> propertiesFromInCurrentTemplate = new HashSet<>();
						Set<String> proeprtyGroupsColumns = new HashSet<>();
						Set<PropertyGroups> propertyGroupsInfo = new HashSet<>();

						for (String colName : cols.getColumnNames()) {
							Column col = cols.getColumnFor(colName);

							// decimals is allowed only on a fact column; any other column that has
							// it reports xbrlcsv26.
							if (!col.isFactColumn() && col.hasDecimals()) {

								XBRLCSVRuleReporterImpl.report(version,
										"xbrlcsv26", -1, new String[] { ttN,
												colName }, col.getLine(),
										col.getColumn(), col.getSource()
												.getSystemId().toString(), eh);
							}

							if (col.getPropertiesFrom() != null) {
								propertiesFromInCurrentTemplate.add(col
										.getPropertiesFrom());
							}

							if (col.isPropertyGroupColumn()) {
								proeprtyGroupsColumns.add(colName);
							}

							if (col.getPropertyGroups() != null) {
								propertyGroupsInfo.add(col.getPropertyGroups());
							}

							// A column with propertyGroups may not also have dimensions or
							// propertiesFrom. This case and an invalid comment column both report
							// xbrlcsv29, told apart by the third argument, 1 or 2.
							if (((col.getDimensions() != null)
									|| (col.getPropertiesFrom() != null))
									&& (col.getPropertyGroups() != null)) {
								XBRLCSVRuleReporterImpl.report(version,
										"xbrlcsv29", 1, new String[] {

										ttN,
												colName }, col.getLine(),
										col.getColumn(), col.getSource()
												.getSystemId().toString(), eh);
							}

							if (!col.isValidCommentColumn()) {

								XBRLCSVRuleReporterImpl.report(version,
										"xbrlcsv29", 2, new String[] {
												ttN, colName },
										col.getLine(), col.getColumn(), col
												.getSource().getSystemId()
												.toString(), eh);
							}
						}

						// The sets are rebuilt for each template, so both checks see only the
						// columns of the current template.
						checkInvalidPropertyGroupColumnReferences(
								propertiesFromInCurrentTemplate,
								proeprtyGroupsColumns);
						checkRepeatedPropertyGroupsColumn(propertyGroupsInfo);

					}
				}

			}
		}

	}

	/**
	 * Within one template's property groups, only one group may set decimals. The first group
	 * found with decimals is remembered, and each later one reports xbrlcsv109 naming both.
	 * Example: groups a, b and c, all with decimals, give reports (a, b) and (a, c). Which group
	 * counts as first follows the iteration order of the set and its entries.
	 */
	private void checkRepeatedPropertyGroupsColumn(
			Set<PropertyGroups> propertyGroupsInfo) {
		String firstPropertyGroupName = null;
		Boolean decimalsFlag = false;

		for (PropertyGroups prpGroups : propertyGroupsInfo) {
			Set<Map.Entry<String, FactPropertyGroup>> prpGroupsEntries = prpGroups
					.getAllEntries();
			if (prpGroupsEntries != null) {
				for (Map.Entry<String, FactPropertyGroup> factPropertyGroupEntry : prpGroupsEntries) {
					String factPropertyGroupName = factPropertyGroupEntry
							.getKey();
					FactPropertyGroup factPropertyGroup = factPropertyGroupEntry
							.getValue();

					if (factPropertyGroup.getDecimals() != null) {
						if (!decimalsFlag) {
							firstPropertyGroupName = factPropertyGroupName;
							decimalsFlag = true;
						} else {
							XBRLCSVRuleReporterImpl.report(version,
									"xbrlcsv109", -1, new String[] {
											firstPropertyGroupName,
											factPropertyGroupName },
									prpGroups.getLine(), prpGroups.getColumn(),
									prpGroups.getSource().getSystemId()
											.toString(), eh);
						}
					}
				}
			}
		}

	}

	/**
	 * Every name listed in a propertiesFrom must be a property-group column of the same template.
	 * For example, propertiesFrom [g1, x] with property-group columns {g1} reports xbrlcsv27 for x
	 * at the propertiesFrom's location.
	 */
	private void checkInvalidPropertyGroupColumnReferences(
			Set<PropertiesFrom> propertiesFromInTemplate,
			Set<String> proeprtyGroupsColumns) {

		for (PropertiesFrom pf : propertiesFromInTemplate) {
			Set<String> invalidPropertyGroupColumnReferences = pf.getAll()
					.stream()
					.filter(column -> !proeprtyGroupsColumns.contains(column))
					.collect(Collectors.toSet());

			for (String columnName : invalidPropertyGroupColumnReferences) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv27", -1,
						new String[] { columnName }, pf.getLine(),
						pf.getColumn(), pf.getSource().getSystemId()
								.toString(), eh);
			}
		}

	}

	/**
	 * Holds only the root document until parse() has run.
	 */
	@Override
	public DiscoverableMetaDataSet getDMS() {
		return this.dms;
	}

	/**
	 * Delegates to the shared helper rather than to a value stored in this class.
	 */
	@Override
	public Namespaces getEffectiveNS() {
		return this.helper.getEffectiveNS();
	}

	/**
	 * Prints the detected character-set name of a fixed local file and whether it is UTF-8;
	 * parse() does not call it. A read failure or a null detection result is swallowed, so false
	 * is printed.
	 */
	public static void main(String[] args) throws IOException {
		File file = new File(
				URI.create("file:///D://DATA_FILES//oim-master2//oim-master//tests//300-csv-conformant-processor//helloWorld-ebcdic-table-metadata.json"));
		boolean isValid = false;
		CharsetDetector cd = new CharsetDetector();
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			cd.setText(in);
		} catch (IOException ex) {
		}

		try {
			CharsetMatch cm = cd.detect();
			System.err.println(cm.getName());
			if ("utf-8".equalsIgnoreCase(cm.getName())) {
				isValid = true;
			}
		} catch (Exception ex) {
		}
		System.err.println(isValid);
	}
}
