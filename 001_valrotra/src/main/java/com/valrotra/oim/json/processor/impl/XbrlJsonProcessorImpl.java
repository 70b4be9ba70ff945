package com.valrotra.oim.json.processor.impl;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.processor.impl.jsonReport.JSONReportProcessorImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONReportProcessor;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.util.XbrlJsonConfig;
import com.valrotra.oim.json.util.XbrlJsonPolicy;
import com.valrotra.oim.json.util.XbrlJsonProperty;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {
    private static Logger LOGGER = LogManager.getLogger(XbrlJsonProcessorImpl.class);
    private final Source report;
    private JSONReport jsonReport;
    private ErrorHamper eh;
    private final String version;
    private final String reqId;
    private Driver driver;
    private String outputPath;
    private String uriMapping;
    private File transformedFile;
    private Set<Specification> specList;
    private Catalog catalog;
    private Repository repository;
    private Map<String, String> reservedNamespacePrefixMap = new HashMap<>();

    private Map<String, String> reservedLinkPrefixMap = new HashMap<>();
    private Map<String, String> reservedNamespaceAliasMap = new HashMap<>();
    private Map<String, String> reservedLinkAliasMap = new HashMap<>();
    private Map<String, String> prefixMap = new HashMap<>();
    private Map<String, String> nsMap = new HashMap<>();
    private Map<String, XMLElement> elementMap = new HashMap<>();
    private Map<String, XMLElement> elementIdMap = new HashMap<>();
    private List<TypedMember> typedMembersList = new ArrayList<>();
    private List<ExplicitMember> explicitMembersList = new ArrayList<>();
    private XBRLContainer container;
    private List<Arcs> arcsList = new ArrayList<>();
    private List<Vertice> verticeList = new ArrayList<>();
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    private List<Fact> factList = new ArrayList<>();
    private List<String> factIdList = new ArrayList<>();
    private List<Context> contextList = new ArrayList<>();
    private List<String> contextIdList = new ArrayList<>();
    private Set<Unit> unitSet = new HashSet<>();
    private HashSet<String> calculationUsedFact = new HashSet<>();

    private String calculationMode = "";

    @Override
    public boolean isCalc11Compatible() {
        return isCalc11Compatible;
    }

    private boolean isCalc11Compatible;

    public XbrlJsonProcessorImpl(Source report, Set<Specification> specList, String calculationMode, ErrorHamper eh, String version, String reqId, Driver driver, String outputPath, String uriMapping) {
        this.isCalc11Compatible = true;
        this.report = report;
        this.specList = specList;
        this.eh = eh;
        this.version = version;
        this.reqId = reqId;
        this.driver = driver;
        this.outputPath = outputPath;
        this.uriMapping = uriMapping;
        this.calculationMode = calculationMode;
    }

    private void getNamespacePrefixMapData(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {

        // Reserved prefixes are re-put on every call. Because the map keeps the same contents,
        // calling this more than once is harmless.
        reservedNamespacePrefixMap.put("iso4217", "http://www.xbrl.org/2003/iso4217");
        reservedNamespacePrefixMap.put("utr", "http://www.xbrl.org/2009/utr");
        reservedNamespacePrefixMap.put("xbrl", "https://xbrl.org/2021");
        reservedNamespacePrefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        reservedNamespacePrefixMap.put("xs", "http://www.w3.org/2001/XMLSchema");
        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                // An empty key, the literal string "null", or a key containing any character
                // listed in isvalidNCName is reported as xbrljson61. The entry is still stored in
                // prefixMap and nsMap afterwards, so a bad key does not stop processing.
                if (entry.getKey() != null && !entry.getKey().equals("") && !entry.getKey().equals("null") && isvalidNCName(entry.getKey())) {
                    if (reservedNamespacePrefixMap.containsKey(entry.getKey())) {
                        String reservedUri = reservedNamespacePrefixMap.get(entry.getKey());
                        // entry.getValue() is dereferenced without a null check, so a reserved
                        // prefix mapped to a null URI throws a NullPointerException here.
                        if (!entry.getValue().equals(reservedUri)) {
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson28", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);
                        }
                    }
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson61", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);

                }
                // prefixMap is shared across namespaces, linkTypes and linkGroups, so one prefix
                // declared in two of these blocks is reported as xbrljson62 with the first URI
                // kept. nsMap, in contrast, is overwritten by the last declaration.
                if (prefixMap.get(entry.getKey()) == null) {
                    prefixMap.put(entry.getKey(), entry.getValue());
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson62", -1, new String[]{entry.getKey(), entry.getValue(), prefixMap.get(entry.getKey())}, line, column, systemId, eh);
                }
                nsMap.put(entry.getKey(), entry.getValue());
            }
        }
        // The fixed prefixes are put after the loop and overwrite any user entry with the same
        // key, so for example a user "xbrli" never survives in prefixMap. They are not checked for
        // clashes, so no xbrljson62 is raised for them.
        prefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        prefixMap.put("xbrldi", "http://xbrl.org/2006/xbrldi");
        prefixMap.put("link", "http://www.xbrl.org/2003/linkbase");
        prefixMap.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        prefixMap.put("ix", "http://www.xbrl.org/2013/inlineXBRL");
        prefixMap.put("xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Returns false if the key contains any listed character. Every other character is accepted,
     * including a leading digit, '-' or '.'. A null key would throw, but callers reject null
     * before calling this.
     */
    private boolean isvalidNCName(String key) {
        boolean flag = true;
        char[] invalidChars = {' ', '!', '"', '#', '$', '%', '&', '\\', '(', ')', '*', '+', ',', '/', ':', ';', '<', '=', '>', '?', '@', '[', ']', '^', '`', '{', '|', '}', '~'};

        for (char c : invalidChars) {
            if (key.contains(String.valueOf(c))) {
                flag = false;
            }
        }
        return flag;
    }

    private void getLinkPrefixMapData(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        reservedLinkPrefixMap.put("footnote", "http://www.xbrl.org/2003/arcrole/fact-footnote");
        reservedLinkPrefixMap.put("explanatoryFact", "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
        // "_" is the reserved alias for the default link role.
        reservedLinkPrefixMap.put("_", "http://www.xbrl.org/2003/role/link");


        if (ens != null) {

            for (java.util.Map.Entry<String, String> entry : ens) {
                if (entry.getKey() != null && !entry.getKey().equals("") && !entry.getKey().equals("null") && isvalidNCName(entry.getKey())) {
                    if (reservedLinkPrefixMap.containsKey(entry.getKey())) {
                        String reservedUri = reservedLinkPrefixMap.get(entry.getKey());
                        if (!entry.getValue().equals(reservedUri)) {
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson28", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);
                        }
                    }
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson61", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);

                }
                // Link type and link group aliases share prefixMap with namespace prefixes, so an
                // alias that matches a namespace prefix is reported as a duplicate (xbrljson62).
                if(prefixMap.get(entry.getKey())==null){
                    prefixMap.put(entry.getKey(),entry.getValue());
                }else{
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson62", -1, new String[]{entry.getKey(),entry.getValue(),prefixMap.get(entry.getKey())}, line, column, systemId, eh);
                }
                nsMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void testNamespaceReservedAlias(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2003/iso4217", "iso4217");
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2009/utr", "utr");
        reservedNamespaceAliasMap.put("https://xbrl.org/2021", "xbrl");
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2003/instance", "xbrli");
        reservedNamespaceAliasMap.put("http://xbrl.org/2006/xbrldi", "xbrldi");
        reservedNamespaceAliasMap.put("http://www.w3.org/2001/XMLSchema", "xs");


        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                if (reservedNamespaceAliasMap.containsKey(entry.getValue())) {
                    String reservedKey = reservedNamespaceAliasMap.get(entry.getValue());
                    // entry.getKey() is dereferenced here, so a null key whose value is a reserved
                    // URI throws a NullPointerException.
                    if (!entry.getKey().equals(reservedKey)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson29", -1, new String[]{entry.getValue(), entry.getKey()}, line, column, systemId, eh);
                    }
                }
            }
        }
    }

    /**
     * A reserved link URI must use its reserved alias, otherwise xbrljson29 is reported.
     */
    private void testLinkReservedAlias(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        reservedLinkAliasMap.put("http://www.xbrl.org/2003/arcrole/fact-footnote", "footnote");
        reservedLinkAliasMap.put("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact", "explanatoryFact");
        reservedLinkAliasMap.put("http://www.xbrl.org/2003/role/link", "_");

        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                if (reservedLinkAliasMap.containsKey(entry.getValue())) {
                    String reservedKey = reservedLinkAliasMap.get(entry.getValue());
                    if (!entry.getKey().equals(reservedKey)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson29", -1, new String[]{entry.getValue(), entry.getKey()}, line, column, systemId, eh);
                    }
                }
            }
        }
    }


    /**
     * The catalog and repository are created lazily and then reused on later calls. The policy
     * comes from shared config, so its specifications and properties are overwritten on each call.
     */
    private XbrlJsonPolicy registerPolicy() throws URISyntaxException {
        XbrlJsonPolicy xbrlJsonPolicy = XbrlJsonConfig.getPolicy();

        xbrlJsonPolicy.setSpecifications(specList);

        if (catalog == null) {
            catalog = Catalog.EMPTY_CATALOG;
        }
        if (repository == null) {
            repository = new LocalRepoImpl(xbrlJsonPolicy.getRepositoryLocation());
        }
        xbrlJsonPolicy.setProperty(XbrlJsonProperty.catalog, catalog);
        xbrlJsonPolicy.setProperty(XbrlJsonProperty.repository, repository);

        return xbrlJsonPolicy;
    }

    @Override
    public Path getXbrlXml() {
        return transformedFile.toPath();
    }

    @Override
    public void process() throws URISyntaxException, MalformedURLException, IOException {
        try {

            JSONReportProcessor jsp = new JSONReportProcessorImpl(report, registerPolicy(), eh, version);

            jsp.process();

            jsonReport = jsp.getJsonReport();
            if (driver != null) {
                if (jsonReport.getDocumentInfo() != null) {
                    DocumentInfo docInfo = jsonReport.getDocumentInfo();

                    // A Taxonomies object with an empty list takes the else branch and is reported
                    // as xbrljson31 (no taxonomy referenced).
                    if (docInfo.getTaxonomies() != null && docInfo.getTaxonomies().getTaxonomyArrayList().size() > 0) {
                        Taxonomies taxonomies = docInfo.getTaxonomies();
                        // Each existing taxonomy file triggers a separate driver.drive() pass, one
                        // per referenced entry point.
                        for (String taxonomy : taxonomies.getTaxonomyArrayList()) {

                            taxonomy = resolveURI(taxonomy);

                            File taxonomyFile = new File(taxonomy);

                            if (taxonomyFile.exists()) {

                                driver.updateDriverTaxonomy(taxonomy);
                                driver.drive();
                            } else {
                                // taxonomy not available locally
                                if (specList.contains(Specification.XBRLJSON)) {
                                    // A missing taxonomy is only reported when XBRLJSON checks are
                                    // enabled. The loop then continues with the next entry.
                                    XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[]{taxonomy}, taxonomies.getLine(), taxonomies.getColumn(), taxonomies.getSource().getSystemId().toString(), eh);
                                }
                            }
                        }
                        // Namespace and link checks run only when at least one taxonomy is
                        // referenced and a driver is present.
                        if (docInfo.getNamespaces() != null) {
                            Namespaces nameSpaces = jsonReport.getDocumentInfo().getNamespaces();
                            // The prefix map is built before the reverse alias test runs. Both use
                            // the same entries and location for reporting.
                            getNamespacePrefixMapData(nameSpaces.getAllEntries(), nameSpaces.getLine(), nameSpaces.getColumn(), nameSpaces.getSource().getSystemId().toString());
                            testNamespaceReservedAlias(nameSpaces.getAllEntries(), nameSpaces.getLine(), nameSpaces.getColumn(), nameSpaces.getSource().getSystemId().toString());
                        }

                        if (docInfo.getLinkTypes() != null) {

                            LinkTypes linkTypes = jsonReport.getDocumentInfo().getLinkTypes();
                            getLinkPrefixMapData(linkTypes.getAllEntries(), linkTypes.getLine(), linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString());
                            testLinkReservedAlias(linkTypes.getAllEntries(), linkTypes.getLine(), linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString());
                        }
                        // linkGroups share the link prefix tables with linkTypes, so the same
                        // alias in both is reported as xbrljson62.
                        if (docInfo.getLinkGroups() != null) {
                            LinkGroups linkGroups = jsonReport.getDocumentInfo().getLinkGroups();
                            getLinkPrefixMapData(linkGroups.getAllEntries(), linkGroups.getLine(), linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString());
                            testLinkReservedAlias(linkGroups.getAllEntries(), linkGroups.getLine(), linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString());
                        }


                    } else {

                        // no taxonomy referenced
                        if (specList.contains(Specification.XBRLJSON)) {
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson31", -1, new String[]{}, docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), eh);
                        }

                    }
                }
            }

            // driver is dereferenced here even when it is null, whereas the taxonomy and prefix
            // checks above only run when driver is non-null. With no driver this line throws a
            // NullPointerException, because only InvalidCharacterSetException and XMLException are
            // caught below.
            container = (XBRLContainer) (Object) driver.getContainer();
            // The steps from here run in order. Taxonomy preparation fills the element maps that
            // dimension and fact processing rely on, and testCalculationConsistency reads arcsList
            // and verticeList. The XML output is written last.
            prepareTaxonomy();
            processDimensions();
            processFacts();
            testLinks();
            testCalculationConsistency();
            transformedFile = generateXmlFile(outputPath);
            LOGGER.info("Output Instance at : " + transformedFile.getAbsolutePath());

        } catch (InvalidCharacterSetException e) {

        } catch (XMLException e) {

        }


    }

    //calc11 tests
    private void testCalculationConsistency() {

        // Only summation-item arcs are checked, in both the 2023 calc 1.1 role and the 2003 role.
        for (Arcs arcs : arcsList) {
            if (arcs.getArcRole().equals("https://xbrl.org/2023/arcrole/summation-item") || arcs.getArcRole().equals("http://www.xbrl.org/2003/arcrole/summation-item")) {
                String toLoc = arcs.getTo();
                String fromLoc = arcs.getFrom();
                XMLElement toElement = null;
                XMLElement fromElement = null;
                // Every locator is scanned for each arc. When several locators share a label, the
                // last match wins.
                for (Vertice vertice : verticeList) {
                    if (vertice instanceof Locator) {
                        if (vertice.getLabel().equals(toLoc)) {
                            // An href without '#' gives a one-element array, and index 1 then
                            // throws ArrayIndexOutOfBoundsException. For example, "a.xsd#x" gives
                            // the key "x".
                            String[] toHrefArr = ((Locator) vertice).getHref().split("#", 2);
                            toElement = elementMap.get(toHrefArr[1]);
                        }
                        if (vertice.getLabel().equals(fromLoc)) {
                            String[] toHrefArr = ((Locator) vertice).getHref().split("#", 2);
                            fromElement = elementMap.get(toHrefArr[1]);
                        }
                    }
                }
                // An arc whose endpoint cannot be resolved in elementMap is skipped silently.
                if (toElement != null && fromElement != null) {
                    String toType = toElement.getType().getLocalpart();
                    String fromType = fromElement.getType().getLocalpart();
                    // This assumes the substitution group is a prefixed QName. A value without ':'
                    // throws ArrayIndexOutOfBoundsException.
                    String toSubstitutionGroup = toElement.getSubstitutionGroup().split(":", 2)[1];
                    String fromSubstitutionGroup = fromElement.getSubstitutionGroup().split(":", 2)[1];
                    if (toType.equals("monetaryItemType") && fromType.equals("monetaryItemType")) {
                        if (toSubstitutionGroup.equals("item") && fromSubstitutionGroup.equals("item")) {

                        } else {
                            // both concepts must be in the item substitution group
                            XBRLCSVRuleReporterImpl.report(version, "calc9", -1, new String[]{arcs.getFrom(), fromType, arcs.getTo(), toType}, arcs.getLineNumber(), arcs.getColNumber(), arcs.getInlineXbrlFile(), eh);
                        }
                    } else {
                        // both concepts must be monetary
                        XBRLCSVRuleReporterImpl.report(version, "calc9", -1, new String[]{arcs.getFrom(), fromType, arcs.getTo(), toType}, arcs.getLineNumber(), arcs.getColNumber(), arcs.getInlineXbrlFile(), eh);
                    }
                }
            }

        }
        // calc2 is reported with no location. isCalc11Compatible starts as true in the
        // constructor, and nothing shown here sets it to false.
        if (!isCalc11Compatible) {
            XBRLCSVRuleReporterImpl.report(version, "calc2", -1, new String[]{}, -1, -1, null, eh);
        }
    }

}
