/*
 * Merges the metadata of an extending xBRL-CSV document (the first argument) with the document it
 * extends (the second argument), one section at a time. Conflicts are reported through rule codes
 * xbrlcsv01 to xbrlcsv05. The public merge stores both documents in fields and then calls one
 * private overload per section; the DocumentInfo overload in turn covers its own sub-sections.
 * Many overloads share one scheme. When the extended document's final settings mark the section
 * final, every extending entry must reappear unchanged in the extended document, and the extended
 * section is then adopted. Otherwise extended entries are copied into the extending section unless
 * they clash. In most overloads, a section that only the extended side has is adopted as it is.
 */
package com.valrotra.bushchat.oim.csv.merger.impl;

import com.valrotra.bushchat.oim.csv.merger.AbstractMerger;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.BaseURL;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.DocumentType;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.Final;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetaDataMergerImpl extends AbstractMerger {

	/**
	 * These hold the two documents of the current merge. Each private overload reads the final
	 * settings from extended and writes replacement sections into extending, so the overloads are
	 * only meaningful while the public merge is running.
	 */
	private MetaData extending;
	private MetaData extended;
	
	private static Logger LOGGER = LogManager.getLogger(MetaDataMergerImpl.class);
	
	/**
	 * The eh, effectiveNS and version arguments go to the superclass. Every report call below
	 * passes the inherited version and eh, so rule messages are tied to that version and collected
	 * by that handler.
	 */
	public MetaDataMergerImpl(ErrorHamper eh, Namespaces effectiveNS, String version) {
		super(eh, effectiveNS, version);
	}
	
	@Override
	public void merge(MetaData extending, MetaData extended) {
		// The documents are stored before any section is merged because the private overloads look
		// up extended's final map and call setters on extending directly, instead of returning
		// results.
		this.extending = extending;
		this.extended = extended;
		// Sections are merged in a fixed order, with DocumentInfo first. Any exception thrown by
		// an overload is logged and ends the merge, so the sections after it in this order are not
		// merged.
		try {
			// Here and below, the extending document's section is passed first (the parent
			// parameter) and the extended document's section second (the child parameter).
			merge(extending.getDocumentInfo(), extended.getDocumentInfo());
			merge(extending.getTableTemplates(), extended.getTableTemplates());
			merge(extending.getTables(), extended.getTables());
			merge(extending.getParameters(), extended.getParameters());
			merge(extending.getParameterURL(), extended.getParameterURL());
			merge(extending.getDimensions(), extended.getDimensions());
			merge(extending.getDecimals(), extended.getDecimals());
			merge(extending.getLinks(), extended.getLinks());
		} catch (Exception e) {
			LOGGER.error("MetaDataMergerImpl : merge", e);
		}

	}
	private void merge(Links links, Links links2) {
		
	}

	private void merge(Decimals parent, Decimals child) {
		
	}

	/**
	 * Aspects are compared through maps built by getAspectMap, where each key holds a one-element
	 * list. Removing one map's values from the other therefore leaves only the aspects that have
	 * no equal aspect anywhere on the other side.
	 */
	private void merge(Dimensions parent, Dimensions child) {

		if(parent != null && child != null) {

			Map<String, ArrayList<Aspect>> pMap = getAspectMap(parent.getAllAspects());
			Map<String, ArrayList<Aspect>> cMap = getAspectMap(child.getAllAspects());

			// Final branch: each extending aspect that has no equal aspect in extended is a
			// violation reported as xbrlcsv01.
			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("dimensions")) {

				Collection<ArrayList<Aspect>> pValues = pMap.values();
				// removeAll on the values view also deletes the matching entries from pMap; pMap
				// is a local map, so nothing outside this method changes.
				pValues.removeAll(cMap.values());

				for(ArrayList<Aspect> aspectList:pValues) {
					for(Aspect aspect:aspectList) {
						MetaDataCSVEntity mde = (MetaDataCSVEntity)aspect;
						// The counterpart value for the message is looked up under the same key
						// that getAspectMap uses: the axis QName for dimension aspects, the aspect
						// name otherwise. A missing counterpart is shown as a single space.
						ArrayList<Aspect> cList = cMap.get("dimension".equals(aspect.getAspectName()) ? ((TaxonomyDefinedDimension)aspect).getQName(((TaxonomyDefinedDimension)aspect).getAxis()).toString() : aspect.getAspectName());
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {aspect.getAspectName(), aspect.getAspectValue(), cList == null ? " " : cList.get(0).getAspectValue()}, mde.getLine(), mde.getColumn(), mde.getSource().getSystemId().toString(), eh); //xbrlcsv01
					}
				}
				// The extending side is replaced wholesale only when every extending aspect has an
				// equal in extended. After any violation, the extending dimensions stay unchanged.
				if(pValues.isEmpty()) {
					extending.setDimensions(child);
				}

			}else {
				// Non-final branch: only extended aspects with no equal on the extending side are
				// examined. Example: parent {x=1}, child {x=2, y=3}. Here x is reported as
				// xbrlcsv02 with values 1 and 2, and y is added to the parent.
				Collection<ArrayList<Aspect>> cValues = cMap.values();
				cValues.removeAll(pMap.values());

				for(ArrayList<Aspect> aspectList:cValues) {
					for(Aspect aspect:aspectList) {


						// A non-dimension aspect clashes when the parent already has the same
						// aspect name; its value must differ, since equal aspects were removed
						// above.
						if(!"dimension".equals(aspect.getAspectName())) {
							if(pMap.containsKey(aspect.getAspectName())) {
								MetaDataCSVEntity mde = (MetaDataCSVEntity)aspect;
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {aspect.getAspectName(), pMap.get(aspect.getAspectName()).get(0).getAspectValue(), aspect.getAspectValue()}, mde.getLine(), mde.getColumn(), mde.getSource().getSystemId().toString(), eh); //xbrlcsv02
							}
							else {
								parent.addAspect(aspect);
							}
						}

						else if("dimension".equals(aspect.getAspectName())) {
							
							// Dimension aspects clash by axis QName rather than by name, because
							// every such aspect shares the name dimension. The report shows the
							// axis as written, not its QName string.
							TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) aspect;
							
							if(pMap.containsKey(tdd.getQName(tdd.getAxis()).toString())) {
								
								TaxonomyDefinedDimension pTdd = (TaxonomyDefinedDimension)pMap.get(tdd.getQName(tdd.getAxis()).toString()).get(0);
								
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {tdd.getAxis(), pTdd.getAspectValue(), tdd.getAspectValue()}, tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh); //xbrlcsv02
							}
							else {
								parent.addAspect(aspect);
							}
						}

					}
				}

			}
		}else if(child != null) {
			extending.setDimensions(child);
		}




	}

	/**
	 * Builds a lookup keyed the same way as the clash checks, with each value a fresh one-element
	 * list. Input order decides which aspect wins a duplicate key: put returns the earlier entry,
	 * the later aspect replaces it, and xbrlcsv05 is reported at the later aspect's position.
	 * Example: two aspects both named x give one entry holding the second aspect, plus one report.
	 */
	private Map<String, ArrayList<Aspect>> getAspectMap(Collection<ArrayList<Aspect>> aspectLists) {

		Map<String, ArrayList<Aspect>> parentAspectMap = new HashMap<String, ArrayList<Aspect>>();

		for(ArrayList<Aspect> aspects : aspectLists) {
			for(Aspect aspect : aspects) {
				// Dimension aspects are keyed by their axis QName, other aspects by their name
				if("dimension".equals(aspect.getAspectName())) {
					TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension)aspect;

					ArrayList<Aspect> tddList = new ArrayList<Aspect>();
					tddList.add(tdd);

					if(parentAspectMap.put(tdd.getQName(tdd.getAxis()).toString(), tddList) != null ) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv05", -1, new String[] {tdd.getAxis()}, tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh); //xbrlcsv05
					}
				}
				else {
					
					ArrayList<Aspect> aspectList = new ArrayList<Aspect>();
					aspectList.add(aspect);
					if(parentAspectMap.put(aspect.getAspectName(), aspectList) != null ) {
						MetaDataCSVEntity mde = (MetaDataCSVEntity)aspect;
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv05", -1, new String[] {aspect.getAspectName()}, mde.getLine(), mde.getColumn(), mde.getSource().getSystemId().toString(), eh); //xbrlcsv05
					}
				}
			}
		}

		return parentAspectMap;
	}


	/**
	 * ParameterURL sections are compared through their nested Parameters. The first branch needs
	 * both sides to carry parameters. The second branch handles an extending side with parameters
	 * but no extended section. In every other case, an extended section replaces the extending
	 * one, including when the extending side has no parameters.
	 */
	private void merge(ParameterURL parent, ParameterURL child) {

		if(parent!=null && parent.getParameters()!= null && child!=null && child.getParameters()!=null) {

			Set<String> extndg = parent.getParameters().getParameterNames();
			Set<String> extndd = child.getParameters().getParameterNames();
			boolean status = true;
			// Final branch: walks the extending names. A name that is missing in extended or bound
			// to another value gives xbrlcsv01, and the extended section is adopted afterwards
			// whether or not anything was reported.
			if(extended.getDocumentInfo().getFinal() != null && extended.getDocumentInfo().getFinal().isFinal("parameterURL")) {
				for(String parentParameterName: extndg) {

					String childParameterValue = child.getParameters().getValueFor(parentParameterName);
					String parentParameterValue = parent.getParameters().getValueFor(parentParameterName);
					if(childParameterValue != null && !childParameterValue.equals(parent.getParameters().getValueFor(parentParameterName))) {

						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentParameterName, parentParameterValue, childParameterValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if (childParameterValue == null) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentParameterName, parentParameterValue, " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}
				}
				extending.setParameterURL(child);
			}else {
				// Non-final branch only checks. A name the extending side binds differently gives
				// xbrlcsv02, and a name it lacks gives xbrlcsv04. Unlike the other overloads,
				// nothing is copied into the extending section here.
				for(String childParameterName: extndd) {
					String parentParameterValue = parent.getParameters().getValueFor(childParameterName);
					String childParameterValue  = child.getParameters().getValueFor(childParameterName);
					if(parentParameterValue != null && !parentParameterValue.equals(child.getParameters().getValueFor(childParameterName))) {

						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childParameterName, parentParameterValue, childParameterValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else if (parentParameterValue == null){
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv04", -1, new String[] {childParameterName, " ", childParameterValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv04
						status = false;
					}
				}
			}

		}else if(parent!=null && parent.getParameters()!= null && child==null) {
			// An extending ParameterURL that is marked final but has no counterpart in extended is
			// reported once, with the name final and the extending URL.
			if(extended.getDocumentInfo().getFinal() != null && extended.getDocumentInfo().getFinal().isFinal("parameterURL")) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {"final", parent.getParameterURL(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh); //xbrlcsv01
			}
		}
		else if(child != null) {
			extending.setParameterURL(child);
		}
	}

	/**
	 * Applies the common scheme to plain name/value parameters. Example under non-final: parent
	 * {a=1}, child {a=1, b=2}. Here a matches and is re-added with the same value, b is added, and
	 * nothing is reported. A child of {a=3} would instead report a with values 1 and 3.
	 */
	private void merge(Parameters parent, Parameters child) {
		if(parent != null && child != null) {

			Set<String> extndg = parent.getParameterNames();
			Set<String> extndd = child.getParameterNames();
			boolean status = true;

			if(extended.getDocumentInfo().getFinal() != null && extended.getDocumentInfo().getFinal().isFinal("parameters")) {
				for(String parentParameterName: extndg) {
					String childParameterValue = child.getValueFor(parentParameterName);
					String parentParameterValue = parent.getValueFor(parentParameterName);
					// Under final, a missing value and a different value are handled as one case;
					// when the value is missing, childParameterValue is null in the message.
					if(childParameterValue == null || !childParameterValue.equals(parentParameterValue)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentParameterName, parentParameterValue, childParameterValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}
				}
				extending.setParameters(child);
			}else {
				for(String childParameterName: extndd) {
					String parentParameterValue = parent.getValueFor(childParameterName);
					String childParameterValue  = child.getValueFor(childParameterName);
					if(parentParameterValue != null && !parentParameterValue.equals(childParameterValue)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childParameterName, parentParameterValue, childParameterValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else {
						parent.addEntry(childParameterName, child.getValueFor(childParameterName));
					}
				}
			}
		} else if(child != null ){
			extending.setParameters(child);
		}
	}


	/**
	 * Tables are matched by name and compared with Table.equals. In the non-final branch, a table
	 * the extending side lacks, or holds in an equal form, is added from extended. A differing
	 * table is reported at the position of the extending Tables object rather than of the table
	 * itself.
	 */
	private void merge(Tables extendingTables, Tables extendedTables) {

		if(extendingTables!=null && extendedTables!=null) {

			Set<String> extndg = extendingTables.getTableNames();
			Set<String> extndd = extendedTables.getTableNames();
			boolean status = true;
			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("tables")) {

				for(String parentTableName:extndg) {
					Table childTable   = extendedTables.getTableFor(parentTableName);
					Table parentTable = extendingTables.getTableFor(parentTableName);
					if(childTable!=null && !childTable.equals(parentTable)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentTableName, parentTable.toString(), childTable.toString()}, parentTable.getLine(), parentTable.getColumn(), parentTable.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if (childTable==null) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentTableName, parentTable.toString(), " "}, parentTable.getLine(), parentTable.getColumn(), parentTable.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}
				}
				// Extended's tables replace the extending set after the check, so under final a
				// violation is reported but the extended version is still adopted.
				extending.setTables(extendedTables);

			}else {
				for(String childTableName:extndd) {
					Table parentTable  = extendingTables.getTableFor(childTableName);
					Table childTable = extendedTables.getTableFor(childTableName);
					if(parentTable!=null && !parentTable.equals(extendedTables.getTableFor(childTableName))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childTableName, parentTable.toString(), childTable.toString()}, extendingTables.getLine(), extendingTables.getColumn(), extendingTables.getSource().getSystemId().toString(), eh); //xbrlcsv02
						status = false;
					}else {
						extendingTables.addTable(childTableName, extendedTables.getTableFor(childTableName));
					}
				}
			}

		}else if(extendedTables != null) {
			extending.setTables(extendedTables);
		}
	}


	/**
	 * Applies the same name-keyed scheme to table templates, using TableTemplate.equals.
	 * Violations are reported at the position of the extending TableTemplates object.
	 */
	private void merge(TableTemplates parent, TableTemplates child) {
		if(parent != null && child != null) {

			Set<String> extndg = parent.getTableTemplateNames();
			Set<String> extndd = child.getTableTemplateNames();
			boolean status = true;
			if(extended.getDocumentInfo().getFinal() != null && extended.getDocumentInfo().getFinal().isFinal("tableTemplates")) {
				for(String parentTblTmpltName: extndg) {
					TableTemplate childTableTemplate  = child.getTableTemplateFor(parentTblTmpltName);
					TableTemplate parentTableTemplate = parent.getTableTemplateFor(parentTblTmpltName);

					if(childTableTemplate!= null && !childTableTemplate.equals(parent.getTableTemplateFor(parentTblTmpltName))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentTblTmpltName, parentTableTemplate.toString(), childTableTemplate.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if (childTableTemplate == null) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentTblTmpltName, parentTableTemplate.toString(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
					}
				}
				extending.setTableTemplates(child);
			}else {
				for(String childTblTmpltName: extndd) {
					TableTemplate parentTableTemplate = parent.getTableTemplateFor(childTblTmpltName);
					if(parentTableTemplate!= null && !parentTableTemplate.equals(child.getTableTemplateFor(childTblTmpltName))) {
						TableTemplate childTableTemplate = child.getTableTemplateFor(childTblTmpltName);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childTblTmpltName, parentTableTemplate.toString(), childTableTemplate.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else {
						parent.addTableTemplate(childTblTmpltName, child.getTableTemplateFor(childTblTmpltName));
					}
				}
			}

		} else if(child != null){
			extending.setTableTemplates(child);
		}
	}

	/**
	 * Each sub-section overload is called in turn, and the getters are called on both arguments
	 * directly. The Final merge writes into the extending document, so it does not change the
	 * final checks of the sections after it, which read extended.
	 */
	private void merge(DocumentInfo parent, DocumentInfo child) {
		merge(parent.getDocumentType(), child.getDocumentType());
		merge(parent.getTaxonomies(), child.getTaxonomies());
		merge(parent.getNamespaces(), child.getNamespaces());
		merge(parent.getLinkTypes(), child.getLinkTypes());
		merge(parent.getLinkGroups(), child.getLinkGroups());
		merge(parent.getFinal(), child.getFinal());
		merge(parent.getFeatures(), child.getFeatures());
		merge(parent.getBaseURL(), child.getBaseURL());
		merge(parent.getExtensionProperty(), child.getExtensionProperty());
	}

	/**
	 * Does not merge anything. It reports xbrlcsv03 when the extending document type is absent, is
	 * not the fixed xBRL-CSV document type URI, or differs from the extended one, and changes
	 * nothing.
	 */
	private void merge(DocumentType parent, DocumentType child) {
		if( parent.getDocTypeStr() == null || (!parent.getDocTypeStr().equals("https://xbrl.org/2021/xbrl-csv") || !parent.getDocTypeStr().equals(child.getDocTypeStr()))) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv03", -1, new String[] {parent.getDocTypeStr(), child.getDocTypeStr()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv03
		}
	}

	/**
	 * Does not merge the base URL either. An extended base URL that is new or differs from the
	 * extending one gives xbrlcsv04, while an extending base URL with no extended counterpart
	 * passes without a report.
	 */
	private void merge(BaseURL parent, BaseURL child) {
		if(parent != null && child != null) {
			if(parent.getBaseURL() == null && child.getBaseURL() != null) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv04", -1, new String[] {"baseURL", " ", child.getBaseURL()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh); //xbrlcsv04
			}else if (parent.getBaseURL() != null && child.getBaseURL() != null && !parent.getBaseURL().equals(child.getBaseURL())){
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv04", -1, new String[] {"baseURL", parent.getBaseURL(), child.getBaseURL()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv04
			}
		}else if (parent == null && child != null) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv04", -1, new String[] {"baseURL", " ", child.getBaseURL()}, child.getLine(), child.getColumn(), child.getSource().getSystemId().toString(), eh); //xbrlcsv04
		}
	}

	/**
	 * Feature values are objects: they are compared through equals and rendered with toString in
	 * messages. The branches follow the same scheme as Tables, and the adopted section is stored
	 * through the extending DocumentInfo.
	 */
	private void merge(Features parent, Features child) {

		if(parent!= null && child!=null) {
			Set<String> extndg = parent.getFeatureNames();
			Set<String> extndd = child.getFeatureNames();
			boolean status = true;

			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("features")) {
				for(String parentFeatureName:extndg) {

					Object childObj = child.getValueFor(parentFeatureName);
					if(childObj!=null && !childObj.equals(parent.getValueFor(parentFeatureName))) {

						Object parentObj  = parent.getValueFor(parentFeatureName);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentFeatureName, parentObj.toString(), childObj.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if(childObj == null) {
						Object parentObj  = parent.getValueFor(parentFeatureName);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentFeatureName, parentObj.toString(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}
				}
				extending.getDocumentInfo().setFeatures(child);
			}else {
				for(String childFeatureName: extndd) {
					Object parentObj  = parent.getValueFor(childFeatureName);
					if(parentObj!= null && !parentObj.equals(child.getValueFor(childFeatureName))) {
						Object childObj = child.getValueFor(childFeatureName);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childFeatureName, parentObj.toString(), childObj.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else {
						parent.addFeature(childFeatureName, child.getValueFor(childFeatureName));
					}
				}
			}
		}else if (child != null) {
			extending.getDocumentInfo().setFeatures(child);
		}
	}

	/**
	 * No final check applies here. Differing values are reported as xbrlcsv04 and the extending
	 * value is kept, while names that only the extended side has are added. Example: parent {p=1},
	 * child {p=2, q=3} reports p with values 1 and 2 and leaves the parent as {p=1, q=3}.
	 */
	private void merge(ExtensionProperty parent, ExtensionProperty child) {
		if(parent != null && child != null) {
			Set<String> extndg = parent.getExtensionPropertyNames();
			Set<String> extndd = child.getExtensionPropertyNames();
			boolean status = true;
			for(String parentEPName:extndg) {
				Object childObj  = child.getValueFor(parentEPName);
				Object parentObj = parent.getValueFor(parentEPName);
				if(childObj != null && !childObj.equals(parent.getValueFor(parentEPName))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv04", -1, new String[] {parentEPName, parentObj.toString(), childObj.toString()}, child.getLine(), child.getColumn(), child.getSource().getSystemId().toString(), eh);//xbrlcsv04
					status = false;
				}
			}
			for(String childEPName: extndd) {
				Object parentObj = parent.getValueFor(childEPName);
				if(parentObj == null) {
					parent.addExtensionProperty(childEPName, child.getValueFor(childEPName));
				}
			}
		}else if (child != null) {
			// When there is no extending section, the whole extended section is added through the
			// DocumentInfo under a null name.
			extending.getDocumentInfo().addExtensionProperty(null, child);
		}
	}

	/**
	 * The final map is itself subject to finality, through the key final in extended's map. Its
	 * values are Booleans compared with equals, so true and false clash, and a key absent from the
	 * child is reported as missing.
	 */
	private void merge(Final parent, Final child) {
		if(parent!=null && child!=null) {
			Set<String> extndg = parent.getFinalKeys();
			Set<String> extndd = child.getFinalKeys();
			boolean status = true;

			if(extended.getDocumentInfo().getFinal()!= null && extended.getDocumentInfo().getFinal().isFinal("final")) {
				for(String parentFinalKey:extndg) {
					Boolean childIsFinal = child.isFinal(parentFinalKey);

					if(childIsFinal!= null && !childIsFinal.equals(parent.isFinal(parentFinalKey))) {
						Boolean parentIsFinal = parent.isFinal(parentFinalKey);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentFinalKey, parentIsFinal.toString(), childIsFinal.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if(childIsFinal == null) {
						Boolean parentIsFinal = parent.isFinal(parentFinalKey);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentFinalKey, parentIsFinal.toString(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}
				}
				extending.getDocumentInfo().setFinal(child);
			}else {
				for(String childFinalKey: extndd) {
					Boolean isFinalParent = parent.isFinal(childFinalKey);
					if(isFinalParent!= null && !isFinalParent.equals(child.isFinal(childFinalKey))) {
						Boolean isFinalChild = child.isFinal(childFinalKey);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[]{childFinalKey, isFinalParent.toString(), isFinalChild.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else {
						// addEntry copies the extended flag into the extending map. It runs both
						// for new keys and for keys whose flags already agree.
						parent.addEntry(childFinalKey, child.isFinal(childFinalKey));
					}

				}

			}

		}else if(child != null){
			extending.getDocumentInfo().setFinal(child);
		}
	}

	/**
	 * Unlike the other final branches, a differing value here is reported as xbrlcsv02, and only a
	 * missing value as xbrlcsv01.
	 */
	private void merge(LinkGroups parent, LinkGroups child) {

		if(parent!=null && child != null) {
			Set<String> extndg = parent.getLinkGroupsName();
			Set<String> extndd = child.getLinkGroupsName();
			boolean status = true;

			if(extended.getDocumentInfo().getFinal()!= null && extended.getDocumentInfo().getFinal().isFinal("linkGroups")) {
				for(String parentName: extndg) {
					String parentLinkGroupValue = parent.getValueFor(parentName);
					String childLinkGroupValue  = child.getValueFor(parentName);
					if(childLinkGroupValue == null) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentName, parentLinkGroupValue.toString(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
						status = false;
					}else if(!childLinkGroupValue.equals(parent.getValueFor(parentName))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {parentName, parentLinkGroupValue.toString(), childLinkGroupValue.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}
				}
				extending.getDocumentInfo().setLinkGroups(child);
			}else {
				for(String childName: extndd) {
					String parentLinkgroupValue = parent.getValueFor(childName);
					String childLinkgroupValue = child.getValueFor(childName);
					if(parentLinkgroupValue != null && !parentLinkgroupValue.equals(child.getValueFor(childName))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childName, parentLinkgroupValue.toString(), childLinkgroupValue.toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
						status = false;
					}else {
						parent.addEntry(childName, child.getValueFor(childName));
					}
				}
			}

		}else if(parent!=null && child == null) {
			// An extending linkGroups section that is marked final but has no extended counterpart
			// is reported once, listing the extending group names.
			if(extended.getDocumentInfo().getFinal()!= null && extended.getDocumentInfo().getFinal().isFinal("linkGroups")) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {"linkGroups", parent.getLinkGroupsName().toString(), " "}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);	// xbrlcsv01
			}
		}
		else if(child != null) {
			extending.getDocumentInfo().setLinkGroups(child);
		}

	}

	/**
	 * Applies the same scheme as Parameters to link type names and values, adding a combined
	 * missing-or-different check under final.
	 */
	private void merge(LinkTypes parent, LinkTypes child) {
		if(parent!=null && child!=null) {
			Set<String> extndg = parent.getLinkTypesName();
			Set<String> extndd = child.getLinkTypesName();
			boolean status = true;
			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("linkTypes")) {
				for(String parentname:extndg) {
					String childLinkTypeValue = child.getValueFor(parentname);
					if(childLinkTypeValue == null || !childLinkTypeValue.equals(parent.getValueFor(parentname))) {
						String parentLinkTypeValue = parent.getValueFor(parentname);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {parentname, parentLinkTypeValue, childLinkTypeValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh); //xbrlcsv01
						status = false;
					}
				}
				extending.getDocumentInfo().setLinkTypes(child);
			}else {
				for(String childName: extndd) {
					String parentLinkTypeValue = parent.getValueFor(childName);
					String childLinkTypeValue  = child.getValueFor(childName);
					if(parentLinkTypeValue != null && !parentLinkTypeValue.equals(child.getValueFor(childName))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {childName, parentLinkTypeValue, childLinkTypeValue}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh); //xbrlcsv02
						status = false;
					}else {
						parent.addEntry(childName, child.getValueFor(childName));
					}
				}
			}

		}else if(child != null) {
			extending.getDocumentInfo().setLinkTypes(child);
		}
	}

	private void merge(Namespaces parent, Namespaces child) {
		if(parent !=null && child != null) {

			// Both maps bind prefixes to namespace URIs; the checks below compare them prefix by
			// prefix.
			Map<String,String> parentMap = parent.getNamespacesMap();
			Map<String,String> childMap  = child.getNamespacesMap();

			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("namespaces")) {
				// entrySet() is taken from a copy of parentMap, so removeAll deletes the matching
				// prefix/URI pairs from the copy only. An entry survives only if the child
				// lacks the prefix or binds it to another URI. The main method below shows the
				// same effect: {a=1, c=2} minus {a=1} leaves {c=2}.
				Collection<Map.Entry<String, String>> pEntrySet = new HashMap<String, String>(parentMap).entrySet();
				pEntrySet.removeAll(childMap.entrySet());

				// Each surviving pair is reported with the extended URI for its prefix, which is
				// null when the prefix is absent there.
				for(Map.Entry<String, String> entry:pEntrySet) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {entry.getKey(), entry.getValue(), childMap.get(entry.getKey())}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh); //xbrlcsv01
				}
				// The extended namespaces replace the extending ones only when no pair was
				// reported.
				if(pEntrySet.isEmpty())
					extending.getDocumentInfo().setNamespaces(child);
			}else {

				// Non-final branch: a prefix bound to another URI gives xbrlcsv02 and keeps its
				// extending binding. An unknown prefix is put into the map that the extending
				// side's getNamespacesMap returned.
				for(Map.Entry<String, String> e : childMap.entrySet()) {

					if(parentMap.containsKey(e.getKey()) ) {
						if(!parentMap.get(e.getKey()).equals(e.getValue()))
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv02", -1, new String[] {e.getKey(), parentMap.get(e.getKey()), e.getValue()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv02
					}
					else {
						parentMap.put(e.getKey(), e.getValue());
					}
				}
			}
		}else if(child != null) {
			extending.getDocumentInfo().setNamespaces(child);
		}

	}

	private void merge(Taxonomies parent, Taxonomies child) {
		if(parent !=null && child != null ) {
			// Under final (key taxonomy), the two lists are compared with equals, and a difference
			// is reported without changing either side.
			if(extended.getDocumentInfo().getFinal()!=null && extended.getDocumentInfo().getFinal().isFinal("taxonomy")) {
				if(!parent.getTaxonomyArrayList().equals(child.getTaxonomyArrayList())) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv01", -1, new String[] {"taxonomies", parent.getTaxonomyArrayList().toString(), child.getTaxonomyArrayList().toString()}, parent.getLine(), parent.getColumn(), parent.getSource().getSystemId().toString(), eh);//xbrlcsv01
				}
			} else {	

				// Extended entries come first, followed by extending entries that are not already
				// present, with duplicates dropped. Example: child [A, B] and parent [B, C] give
				// [A, B, C], which replaces the parent list.
				Set<String> set = new LinkedHashSet<String>(child.getTaxonomyArrayList());
				set.addAll(parent.getTaxonomyArrayList());

				List<String> combinedList = new ArrayList<>(set);
				parent.resetList(combinedList);
			}
		}else if (child != null) {
			extending.getDocumentInfo().setTaxonomies(child);
		}

	}

	/**
	 * Standalone demonstration that no merge method calls. Unlike the namespaces merge, it calls
	 * removeAll on m1's own entrySet view, so the mapping a=1 is removed from m1 itself and the
	 * second print shows only c=2.
	 */
	public static void main(String[] args) {

		Map<String, Integer> m1 = new HashMap<String, Integer>();
		m1.put("a", 1);
		m1.put("c", 2);

		Map<String, Integer> m2 = new HashMap<String, Integer>();
		m2.put("a", 1);

		Set<Map.Entry<String, Integer>> m1Entry = m1.entrySet();
		System.out.println(m1Entry);

		m1Entry.removeAll(m2.entrySet());
		System.out.println(m1Entry);
	}
}
