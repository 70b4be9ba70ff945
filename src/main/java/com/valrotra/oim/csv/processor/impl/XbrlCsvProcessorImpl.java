/*
 * Turns a primary metadata source into an output file through four steps in `process()`. First it
 * builds a policy holding the catalog and repository and runs the metadata processor; if a fatal
 * error is then recorded for the request id, it stops there. Next it runs the datatable processor
 * and checks that every link's source key and target facts name an existing table, row and column,
 * reporting rule codes through the shared error handler. It then loads each resolvable taxonomy
 * into the optional driver and hands metadata, datatables and namespaces to the transformer.
 * Catalog and repository must be set before `process()`, and the metadata, datatable and file
 * getters return null until it has run.
 */
package com.valrotra.oim.csv.processor.impl;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.util.Constants;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;
import com.valrotra.oim.csv.processor.XbrlCsvProcessor;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;
import com.valrotra.oim.csv.processor.datatable.DatatableProcessor;
import com.valrotra.oim.csv.processor.impl.datatable.DatatableProcessorImpl;
import com.valrotra.oim.csv.processor.impl.metadata.MetaDataProcessorImpl;
import com.valrotra.oim.csv.processor.metadata.MetaDataProcessor;
import com.valrotra.oim.csv.transformer.XbrlCsvToXml;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.util.XbrlCsvPolicy;
import com.valrotra.oim.csv.util.XbrlCsvProperty;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of XL CSV processor. This class uses all the processor,
 * metadata and datatable, and also transformer.
 *
 */
public class XbrlCsvProcessorImpl implements XbrlCsvProcessor {

    /**
     * Used only to log the two exception types that `process()` catches and does not rethrow.
     */
    private static Logger LOGGER = LogManager.getLogger(XbrlCsvProcessorImpl.class);

    /**
     * Handed to the metadata processor as the starting point of the whole run.
     */
    private final Source primaryMetadata;

    /**
     * Null until `setCatalog` is called or `registerPolicy` fills in the empty catalog during
     * `process()`.
     */
    private Catalog catalog;

    /**
     * Null until `setRepository` is called or `registerPolicy` creates a local repository at the
     * policy's repository location.
     */
    private Repository repository;

    /**
     * One handler shared by both processors, the transformer and every rule report in this class,
     * so all findings end up in one place.
     */
    private ErrorHamper eh;

    /**
     * Set by `process()` from the metadata processor; later steps read links, tables, templates
     * and taxonomies from it.
     */
    private MetaData effectiveMD;

    /**
     * Stays null if `process()` returns at the fatal-error check, so the link checks and
     * `getDatatableContainer` depend on that step having run.
     */
    private DatatableContainer dtc;
    private final String version;
    private final String reqId;
    /**
     * Assigned only when the transform step completes; an early return or a caught exception
     * leaves it at its previous value.
     */
    private File transformedFile;
    /**
     * Optional; when null, taxonomy loading is skipped and the transformer receives a null
     * container.
     */
    private Driver driver;
    private String outputPath;
    /**
     * Directory used by `resolveURI` as a fallback location for taxonomy files that are not found
     * at their own path.
     */
    private String uriMapping;
    /**
     * Passed both to the policy in `registerPolicy` and to the transformer.
     */
    private Set<Specification> specList;

    /**
     * Only stores its arguments; all work is deferred to `process()`.
     */
    public XbrlCsvProcessorImpl(Source primaryMetadata, Set<Specification> specList, ErrorHamper eh, String version, String reqId,
            Driver driver, String outputPath, String uriMapping) {
        this.primaryMetadata = primaryMetadata;
        this.specList = specList;
        this.eh = eh;
        this.version = version;
        this.reqId = reqId;
        this.driver = driver;
        this.outputPath = outputPath;
        this.uriMapping = uriMapping;
    }

    @Override
    public Path getXbrlXml() {
        // Meaningful only after a successful `process()`, since the file is created by the
        // transform step.
        return transformedFile.toPath();
    }

    @Override
    public void process() throws URISyntaxException, MalformedURLException, IOException {
        try {
            // `registerPolicy` runs here, so catalog and repository set after `process()` has
            // started have no effect on this run.
            MetaDataProcessor mdp = new MetaDataProcessorImpl(primaryMetadata, registerPolicy(), eh, version);
            mdp.process();
            this.effectiveMD = mdp.getEffectiveMetaData();
            // Read before the fatal-error check but used only at the transform step.
            Namespaces ns = mdp.getEffectiveNameSpace();
            // If there is fatal error during parsing of metadata, then stop further processing.
            if (Constants.isFatalError(reqId)) {
                // Returning here leaves the datatable container and output file unset, so no link
                // checks, taxonomy loading or transform happen.
                return;
            }
            // Reads the tables that the effective metadata describes, so it must run after the
            // metadata processor.
            DatatableProcessor dtp = new DatatableProcessorImpl(this.effectiveMD, eh, version);
            dtp.process();
            this.dtc = dtp.getDatatableContainer();
            /*
			 * Check that the source and target facts of every link exist in the datatables.
             */
            if (this.dtc != null) {
                // Links nest three levels deep: link type, then group, then a source key mapped to
                // its target facts. Each source key is checked once and each of its targets
                // separately. Failures are only reported, and the walk goes on.
                Links link = this.effectiveMD.getLinks();
                Tables tables = this.effectiveMD.getTables();
                TableTemplates tableTemplates = this.effectiveMD.getTableTemplates();
                if (link != null && link.getAllEntries() != null) {
                    Set<Entry<String, LinkTypeObject>> entries = link.getAllEntries();
                    for (Entry<String, LinkTypeObject> entry : entries) {
                        LinkTypeObject obj = entry.getValue();
                        Set<Entry<String, LinkGroupObject>> groupEntries = obj.getAllEntries();
                        for (Entry<String, LinkGroupObject> groupEntry : groupEntries) {
                            LinkGroupObject groupObj = groupEntry.getValue();
                            Set<Entry<String, TargetFacts>> targetEntries = groupObj.getAllEntries();
                            for (Entry<String, TargetFacts> targetEntry : targetEntries) {
                                handleSource(tables, tableTemplates, targetEntry);
                                handleTarget(tables, tableTemplates, targetEntry);
                            }
                        }
                    }
                }
            }
            // The nested null checks let metadata without document info or taxonomies skip this
            // step without error.
            if (this.driver != null && this.effectiveMD.getDocumentInfo() != null && this.effectiveMD.getDocumentInfo().getTaxonomies() != null) {
                Taxonomies taxonomies = this.effectiveMD.getDocumentInfo().getTaxonomies();
                for (String taxonomy : taxonomies.getTaxonomyArrayList()) {
                    // `resolveURI` returns the input unchanged when neither the path nor the
                    // mapped path exists, and the existence test below then fails.
                    taxonomy = resolveURI(taxonomy);
					File taxonomyFile = new File(taxonomy);
                    if(taxonomyFile.exists()) {
                        // The driver is pointed at the taxonomy before it is driven, so each
                        // existing taxonomy gets its own run, in list order.
                        this.driver.updateDriverTaxonomy(taxonomy);
                        this.driver.drive();
                    } else {
                        // A missing taxonomy is reported at the taxonomies entry's position, and
                        // the loop and the transform still go on.
                        XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 1, new String[]{taxonomyFile.getName()}, taxonomies.getLine(), taxonomies.getColumn(),
	    						this.effectiveMD.getSource().getSystemId().toString(), eh);
                    }
                }
            }
			/*
			 Transform XL CSV to XBRL XML and keep the transformed file
             */
            XbrlCsvToXml csvToXmlTransformer = new XbrlCsvToXml(this.effectiveMD, this.dtc, ns, this.eh, this.version, this.reqId,
                    this.driver != null ? (XBRLContainer) this.driver.getContainer() : null, specList);
            // The transformer writes under `outputPath` and returns the file that the getters
            // expose.
            this.transformedFile = csvToXmlTransformer.transform(outputPath);
        } catch (InvalidCharacterSetException e) {
            // Logged and swallowed, so the caller sees a normal return with whatever fields were
            // set before the failure.
            LOGGER.error(e);
        } catch (XMLException e) {
            LOGGER.error(e);
        }
    }

    private String resolveURI(String taxonomy){
        String tempTaxonomy = taxonomy;
        File taxonomyFile = new File(taxonomy);
        if(taxonomyFile.exists()){
        	// An existing path wins even when a mapping is configured.
        	return taxonomy;
		}
		// A null or empty mapping means no fallback, so the original string is returned.
		if(uriMapping != null && !uriMapping.isEmpty()){
			taxonomy = taxonomy.substring(taxonomy.lastIndexOf("/") + 1);
			// Backslashes become "/", a leading "/" is forced and a missing trailing "/" is added,
			// so both "C:\\tax\\" and "C:\\tax" give "/C:/tax/tax.xsd".
			String uriPath = uriMapping.replaceAll("\\\\","/");
			if(!uriPath.startsWith("/")){
				uriPath = "/" + uriPath;
			}
			if(!uriPath.endsWith("/")){
				uriPath = uriPath + "/";
			}
			taxonomy = uriPath + taxonomy;
			taxonomyFile = new File(taxonomy);
			if(taxonomyFile.exists()){
				return taxonomy;
			}
		}
		// The unmodified input is returned, not the mapped attempt, so the caller's report names
		// the original file.
		return tempTaxonomy;
	}

    @Override
    public Source getPrimaryMetaData() {
        // Returns the source given to the constructor; `process()` never replaces it.
        return this.primaryMetadata;
    }

    @Override
    public Repository getRepository() {
        // Null before `setRepository` or `process()`; afterwards it may be the default local
        // repository.
        return this.repository;
    }

    @Override
    public void setRepository(Repository repository) {
        // Must be called before `process()` to be used in the policy.
        this.repository = repository;
    }

    @Override
    public Catalog getCatalog() {
        // Null before `setCatalog` or `process()`; afterwards it may be the empty catalog.
        return this.catalog;
    }

    @Override
    public void setCatalog(Catalog catalog) {
        // Must be called before `process()` to be used in the policy.
        this.catalog = catalog;
    }

    /**
     * Defaults are written back into the fields, so the getters return the catalog and repository
     * that the policy actually used.
     */
    private XbrlCsvPolicy registerPolicy() throws URISyntaxException {
        XbrlCsvPolicy xbrlCsvPolicy = XbrlCsvConfig.getPolicy();
        xbrlCsvPolicy.setSpecifications(this.specList);

        if (this.catalog == null) {
            this.catalog = Catalog.EMPTY_CATALOG;
        }

        if (this.repository == null) {
            // The repository location comes from the policy, so it is read only after the policy
            // is fetched.
            this.repository = new LocalRepoImpl(xbrlCsvPolicy.getRepositoryLocation());
        }
        xbrlCsvPolicy.setProperty(XbrlCsvProperty.catalog, this.catalog);
        xbrlCsvPolicy.setProperty(XbrlCsvProperty.repository, this.repository);
        return xbrlCsvPolicy;
    }

    @Override
    public MetaData getMetaData() {
        // Null until `process()` has run the metadata processor.
        return effectiveMD;
    }

    @Override
    public DatatableContainer getDatatableContainer() {
        // Null until `process()` has passed the fatal-error check.
        return dtc;
    }

    /**
     * Checks that the link source key (table.row_value.column) names an existing row and column.
     * The key is split on ".", so index 0 is the table, 1 the row identifier and 2 the column; a
     * key with fewer than three parts is reported as xbrlcsv93.
     */
    private void handleSource(Tables tables, TableTemplates tableTemplates, Entry<String, TargetFacts> targetEntry) {
        boolean sourceFlag = false;
        List<String> sourcePath;

        String targetKey = targetEntry.getKey().toString();
        // The split uses a literal dot. "t1.r_5.amount" gives ["t1", "r_5", "amount"], and any
        // extra parts after the third are ignored.
        sourcePath = Arrays.asList(targetKey.split("\\."));
        Table sourceTable = null;
        Set<String> tableNames = tables.getTableNames();
        String sourceRowIdColumnName = null;
        int sourceIdColumnPosition = -1;
        String sourceRowValue = null;
        // Exact, case-sensitive match against every table name; no break, but table names are
        // unique keys, so at most one matches.
        for (String tableName : tableNames) {
            if (sourcePath.get(0).equals(tableName)) {
                sourceTable = tables.getTableFor(tableName);
            }
        }
        // A first path part that names no table is reported at the link's own position.
        if (sourceTable == null) {
            XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv93", -1, new String[]{targetKey}, targetEntry.getValue().getLine(), targetEntry.getValue().getColumn(), targetEntry.getValue().getSource().getSystemId().toString(), this.eh);
            return;
        }
        String templateName = sourceTable.getTemplate().getTemplateName();
        TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(templateName);

        // Unlike the unknown-table case, a short key is reported at the table template's position.
        if (sourcePath.size() < 3) {
            XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv93", -1, new String[]{targetKey}, tableTemplate.getLine(), tableTemplate.getColumn(), tableTemplate.getSource().getSystemId().toString(), this.eh);
            return;
        }
        String rowIdentifier = sourcePath.get(1);
        // Keeps the text after the first "_": "r_5" gives "5" and "row_a_b" gives "a_b". With no
        // "_", `indexOf` returns -1 and the whole identifier is kept.
        sourceRowValue = rowIdentifier.substring(rowIdentifier.indexOf("_") + 1, rowIdentifier.length());

        // The row-id column's position is its index in the template's column entries, and it is
        // then used as a column index into the datatable. If no entry matches, it stays -1.
        if (tableTemplate.getRowIdColumn() != null) {
            sourceRowIdColumnName = tableTemplate.getRowIdColumn().getRowIdColumn();
            Set<Entry<String, Column>> columnEntries = tableTemplate.getColumns().getAllEntries();
            int columnCount = 0;
            for (Entry<String, Column> columnEntry : columnEntries) {
                if (columnEntry.getKey().toString().equals(sourceRowIdColumnName)) {
                    sourceIdColumnPosition = columnCount;
                    break;
                }
                columnCount++;
            }
        }

        // Looked up by the table name from the key, not by the template name.
        Datatable dataTable = this.dtc.getDatatable(sourcePath.get(0));

        if (sourceRowIdColumnName != null) {
            int rowCount = dataTable.getRows();
            for (int i = 0; i < rowCount; i++) {
                // `String.valueOf` turns a null cell into "null" instead of failing. Only the
                // first row whose id matches is considered, because the loop breaks even when the
                // column check fails.
                if (String.valueOf(dataTable.get(i, sourceIdColumnPosition)).equals(sourceRowValue)) {
                    // The column part must appear in the datatable header exactly as written.
                    if (dataTable.getHeader().contains(sourcePath.get(2))) {
                        sourceFlag = true;
                    }
                    break;
                }
            }
        } else {
            int rowCount = dataTable.getRows();
            // Without a row-id column, the row value is read as a 1-based row count: "3" passes
            // when the table has at least 3 rows. A non-numeric value, "0" or a negative number
            // never passes this test.
            if (isRowInRange(sourceRowValue, rowCount)) {
                if (dataTable.getHeader().contains(sourcePath.get(2))) {
                    sourceFlag = true;
                }
            }
        }
        // Covers every failed path after the short-key check: unmatched row, out-of-range row
        // number and unknown column.
        if (!sourceFlag) {
            XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv93", -1, new String[]{targetKey}, tableTemplate.getLine(), tableTemplate.getColumn(), tableTemplate.getSource().getSystemId().toString(), this.eh);
        }
    }

    /**
     * Same checks as `handleSource`, applied to each target fact of the entry and reported as
     * xbrlcsv92. A failing fact moves on to the next one, so every bad target is reported.
     */
    private void handleTarget(Tables tables, TableTemplates tableTemplates, Entry<String, TargetFacts> targetEntry) {
        List<String> targetFacts;
        List<String> targetPath;
        targetFacts = targetEntry.getValue().getTargetFactsList();
        Set<String> tableNames = tables.getTableNames();
        for (String targetFact : targetFacts) {
            boolean targetFlag = false;
            targetPath = Arrays.asList(targetFact.split("\\."));
            Table targetTable = null;
            String targetRowIdColumnName = null;
            int targetIdColumnPosition = -1;
            String targetRowValue = null;
            for (String tableName : tableNames) {
                if (targetPath.get(0).equals(tableName)) {
                    targetTable = tables.getTableFor(tableName);
                }
            }
            if (targetTable == null) {
                XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv92", -1, new String[]{targetFact}, targetEntry.getValue().getLine(), targetEntry.getValue().getColumn(), targetEntry.getValue().getSource().getSystemId().toString(), this.eh);
                // Skips to the next fact, so one unknown table does not hide problems in the
                // others.
                continue;
            }
            String targetTemplateName = targetTable.getTemplate().getTemplateName();
            TableTemplate targetTableTemplate = tableTemplates.getTableTemplateFor(targetTemplateName);

            if (targetPath.size() < 3) {
                XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv92", -1, new String[]{targetFact}, targetTableTemplate.getLine(), targetTableTemplate.getColumn(), targetTableTemplate.getSource().getSystemId().toString(), this.eh);
                continue;
            }
            String targetRowIdentifier = targetPath.get(1);
            targetRowValue = targetRowIdentifier.substring(targetRowIdentifier.indexOf("_") + 1, targetRowIdentifier.length());
            if (targetTableTemplate.getRowIdColumn() != null) {
                targetRowIdColumnName = targetTableTemplate.getRowIdColumn().getRowIdColumn();
                Set<Entry<String, Column>> columnEntries = targetTableTemplate.getColumns().getAllEntries();
                int columnCount = 0;
                // The loop has no break, so it scans every entry and keeps the index of the last
                // one that matches.
                for (Entry<String, Column> columnEntry : columnEntries) {
                    if (columnEntry.getKey().toString().equals(targetRowIdColumnName)) {
                        targetIdColumnPosition = columnCount;
                    }
                    columnCount++;
                }
            }
            Datatable targetDataTable = this.dtc.getDatatable(targetPath.get(0));

            if (targetRowIdColumnName != null) {
                int rowCount = targetDataTable.getRows();
                for (int i = 0; i < rowCount; i++) {
                    // As for sources, the first row whose id matches decides the outcome and the
                    // scan stops there.
                    if (String.valueOf(targetDataTable.get(i, targetIdColumnPosition)).equals(targetRowValue)) {

                        if (targetDataTable.getHeader().contains(targetPath.get(2))) {
                            targetFlag = true;
                        }
                        break;
                    }
                }
            } else {
                int rowCount = targetDataTable.getRows();
                // Same 1-based row-count rule as for sources.
                if (isRowInRange(targetRowValue, rowCount)) {
                    if (targetDataTable.getHeader().contains(targetPath.get(2))) {
                        targetFlag = true;
                    }
                }
            }
            if (!targetFlag) {
                // Reports the row value alone as the message argument, where the earlier reports
                // in this method pass the full target fact.
                XBRLCSVRuleReporterImpl.report(this.version, "xbrlcsv92", -1, new String[]{targetRowValue}, targetTableTemplate.getLine(), targetTableTemplate.getColumn(), targetTableTemplate.getSource().getSystemId().toString(), this.eh);
            }

        }
    }

    @Override
    public File getTransformedFile() {
        // Same file as `getXbrlXml`, returned as a `File`; null until a transform has completed.
        return transformedFile;
    }

    /**
     * Numbers that overflow `int` or contain whitespace make `Integer.parseInt` throw, so they
     * count as out of range. A leading "+" is accepted, so "+2" passes when there are at least 2
     * rows.
     */
    private static boolean isRowInRange(String rowValue, int rowCount) {
        try {
            int row = Integer.parseInt(rowValue);
            return row >= 1 && row <= rowCount;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
