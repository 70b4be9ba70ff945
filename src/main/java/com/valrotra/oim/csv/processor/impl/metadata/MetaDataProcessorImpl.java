/*
 * Drives the metadata stage: it parses the primary document together with its extends chain,
 * merges the result into one effective MetaData, and then runs resolved-value processing on it.
 * process() must run before the getters, which return null until it has run. process() keeps the
 * parser's metadata set and namespaces in fields for later callers. Two further private checks
 * compare the effective metadata against its declared namespaces, link types and link groups.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.processor.metadata.DiscoverableMetaDataSet;
import com.valrotra.oim.csv.processor.metadata.EffectiveMetaDataBuilder;
import com.valrotra.oim.csv.processor.metadata.MDResolvedValueProcessor;
import com.valrotra.oim.csv.processor.metadata.MetaDataParser;
import com.valrotra.oim.csv.processor.metadata.MetaDataProcessor;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvPolicy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

public class MetaDataProcessorImpl implements MetaDataProcessor {

	private DiscoverableMetaDataSet dms;
	private Namespaces effectiveNS;
	private Source primaryMDSrc;
	private MetaData effectiveMetaData;
	private final XbrlCsvPolicy xbrlCsvPolicy;
	private ErrorHamper eh;
	private final String version;

	public MetaDataProcessorImpl(Source primaryMDSrc,
			XbrlCsvPolicy xbrlCsvPolicy, ErrorHamper eh, String version) {
		this.primaryMDSrc = primaryMDSrc;
		this.xbrlCsvPolicy = xbrlCsvPolicy;
		this.eh = eh;
		this.version = version;
	}

	/**
	 * Order matters here. The builder needs the set and namespaces that parseMetaData() stores,
	 * and resolved-value processing needs the effective metadata that the builder produces. An
	 * exception from parsing stops process() before building begins.
	 */
	@Override
	public void process() throws MalformedURLException, IOException,
			InvalidCharacterSetException {

		parseMetaData(primaryMDSrc, eh);
		EffectiveMetaDataBuilder emdb = new EffectiveMetaDataBuilderImpl(dms,
				eh, effectiveNS, version);
		emdb.build();
		effectiveMetaData = emdb.getEffectiveMetaData();

		processForResolvedValue();
	}

	/**
	 * Walks every column's dimension aspects in the effective metadata. A value that is a QName
	 * with a colon must have its prefix in effectiveNS, or else xbrlcsv91 names the prefix at the
	 * effective metadata's location. For a dimension aspect the tested value is the axis of the
	 * TaxonomyDefinedDimension, so an axis eg:Region with no eg prefix declared reports eg.
	 */
	private void validatePrefix() {
		List<String> nameSpaces = new ArrayList<>();
		DocumentInfo docInfo = effectiveMetaData.getDocumentInfo();
		if (docInfo != null) {
			if (docInfo.getNamespaces() != null) {
				Set<Map.Entry<String, String>> nameSpaceEntries = docInfo
						.getNamespaces().getAllEntries();
				for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
					nameSpaces.add(nameSpaceEntry.getKey());
				}
			}
		}
		if (effectiveMetaData.getTableTemplates() != null) {
			Set<String> tableTemplateNames = effectiveMetaData
					.getTableTemplates().getTableTemplateNames();
			for (String name : tableTemplateNames) {
				TableTemplate tableTemplate = effectiveMetaData
						.getTableTemplates().getTableTemplateFor(name);
				if (tableTemplate.getColumns() != null) {
					Set<Map.Entry<String, Column>> columnEntries = tableTemplate
							.getColumns().getAllEntries();

					for (Map.Entry<String, Column> columnEntry : columnEntries) {
						if (columnEntry.getValue().getDimensions() != null) {

							Collection<ArrayList<Aspect>> dimensionListSet = columnEntry
									.getValue().getDimensions().getAllAspects();
							for (ArrayList<Aspect> dimensionList : dimensionListSet) {

								for (Aspect dimension : dimensionList) {
									String s = dimension.getAspectValue();
									String aspect = dimension.getAspectName();
									if (aspect.equals("dimension")) {
										TaxonomyDefinedDimension tdd = (com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension) dimension;
										s = tdd.getAxis();
									}

									if ((s != null)
											&& (NameChecker.isQName(s) && s
													.contains(":"))
											&& !effectiveNS
													.containsPrefix(s
															.substring(
																	0,
																	s.indexOf(':')))) {

										XBRLCSVRuleReporterImpl
												.report(version,
														"xbrlcsv91",
														-1,
														new String[] { s
																.substring(
																		0,
																		s.indexOf(':')) },
														effectiveMetaData
																.getLine(),
														effectiveMetaData
																.getColumn(),
														effectiveMetaData
																.getSource()
																.getSystemId()
																.toString(), eh);
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each key of links must be a declared link type (xbrlcsv95), and each group key under it must
	 * be a declared link group (xbrlcsv94); both are reported at the location of the declaration.
	 * When links are present, documentInfo's link types and link groups are dereferenced directly,
	 * so both must exist.
	 */
	private void validateLinks() {
		Links link = effectiveMetaData.getLinks();
		DocumentInfo docInfo = effectiveMetaData.getDocumentInfo();
		if (docInfo != null) {
			LinkTypes linkTypes = docInfo.getLinkTypes();
			LinkGroups linkGroups = docInfo.getLinkGroups();

			if ((link != null) && (link.getAllEntries() != null)) {

				Set<Map.Entry<String, LinkTypeObject>> entries = link
						.getAllEntries();
				for (Map.Entry entry : entries) {
					String key = entry.getKey().toString();
					LinkTypeObject obj = (LinkTypeObject) entry.getValue();

					if (linkTypes.getValueFor(key) == null) {

						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv95",
								-1, new String[] { key }, linkTypes.getLine(),
								linkTypes.getColumn(), linkTypes.getSource()
										.getSystemId().toString(), eh);

					}

					Set<Map.Entry<String, LinkGroupObject>> groupEntries = obj
							.getAllEntries();

					for (Map.Entry groupEntry : groupEntries) {
						String groupKey = groupEntry.getKey().toString();

						if (linkGroups.getValueFor(groupKey) == null) {
							XBRLCSVRuleReporterImpl.report(version,
									"xbrlcsv94", -1, new String[] { groupKey },
									linkGroups.getLine(),
									linkGroups.getColumn(), linkGroups
											.getSource().getSystemId()
											.toString(), eh);
						}
					}
				}
			}

		}
	}

	/**
	 * The parser's set and namespaces are read only after parse() returns. If parse() throws,
	 * these fields keep their earlier values.
	 */
	private void parseMetaData(Source primaryMDSrc, ErrorHamper eh)
			throws MalformedURLException, IOException,
			InvalidCharacterSetException {
		MetaDataParser mdParser = new MetaDataParserImpl(primaryMDSrc, eh,
				xbrlCsvPolicy, version);
		mdParser.parse();
		this.dms = mdParser.getDMS();
		this.effectiveNS = mdParser.getEffectiveNS();
	}

	/**
	 * Works on the effective metadata, so it has to run after the builder.
	 */
	private void processForResolvedValue() {
		MDResolvedValueProcessor mdrvp = new MDResolvedValueProcessorImpl(
				effectiveMetaData, eh, version);
		mdrvp.process();
	}

	@Override
	public MetaData getEffectiveMetaData() {
		return this.effectiveMetaData;
	}

	@Override
	public DiscoverableMetaDataSet getDiscoverableMetaDataSet() {
		return this.dms;
	}

	@Override
	public Namespaces getEffectiveNameSpace() {
		return this.effectiveNS;
	}
}
