package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.dm.PkgSource;
import com.valrotra.dm.PkgSourceImpl;
import com.valrotra.dm.report.Report;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.iparser.document.DocumentFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.ResolverFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver1;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.FactResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.InstanceResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.UnitResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.AppInfoResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ConceptResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ImportResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.IncludeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.SchemaResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.XSDElementResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ArcRoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ExtendedLinkResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.GenericLinkResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.LinkbaseResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.RoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.SimpleResolver;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistryImpl;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;
import com.valrotra.oim.csv.processor.impl.XbrlCsvProcessorImpl;
import com.valrotra.oim.json.processor.impl.XbrlJsonProcessorImpl;
import com.valrotra.parser.impl.DigitalSignatureProcessorImpl;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.engine.ScoreBookImpl;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.engine.ValidatorImpl;
import com.valrotra.verify.engine.XBRLEngine;
import com.valrotra.verify.pkg.PackageValidatorImpl;
import com.valrotra.verify.pkg.PkgEngine;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Wires up loading and validation, with each prepare step filling fields that later steps read;
 * build() runs them in the order those reads need.
 */
public class XBRL implements BushchatBuilder {

	private static final Logger logger = Logger.getLogger(XBRL.class);

	/**
	 * Static, so it is shared by every instance; prepareStandardRegistry creates it only once,
	 * from the first policy that reaches it.
	 */
	protected static StandardRegistry standardRegistry = null;

	/**
	 * The set of resolvers registered with the resolver factory.
	 */
	private static final Set<Class<? extends Resolver>> resolverSet = new HashSet<>(14);

	/**
	 * The policy for the BushChat system.
	 */
	protected final BushchatPolicy bPolicy;

	/**
	 * The request for the driver contains the locations of either the instance
	 * document or taxonomy schema.
	 */
	protected Request request;

	/**
	 * The container holding the documents loaded by the driver.
	 */
	protected Container container;

	/**
	 * The resolver factory is responsible for resolving documents.
	 */
	protected ResolverFactory resolverFactory;

	protected ErrorTrace schemaErrorTrace;

	protected DocumentFactory documentFactory;

	protected Repository repository;

	/**
	 * The standard driver implementation, this object is responsible for
	 * driving the load and resolve cycles.
	 */
	protected Driver driver;

	protected SystemManager systemManager;

	/**
	 * The error hamper.
	 */
	protected ErrorHamper errorHamper;

	/**
	 * The validation engine.
	 */
	protected Engine engine;

	/**
	 * The xbrl processor is constructed from reflection.
	 * <p>
	 * As a result, the xbrl processor is able to plug in any implementation of
	 * the java xbrl processor.
	 */
	protected XProcessor xProcessor;
	/**
	 * Null unless Feature.j is set; otherwise it holds a nanoTime string that is mixed into every
	 * output name, so different runs write differently named outputs.
	 */
	protected String outputPrefixAppend = null;

	protected static final DocumentRegistry documentRegistry;

	/**
	 * The validator implementation.
	 */
	protected Validator validator;

	/**
	 * The result of completion.
	 */
	protected Result result;

	/**
	 * The package the input was taken from, null when the input is no package.
	 */
	protected PkgApi pkgApi;

	/**
	 * The specification of an input that is not XBRL XML (XBRLJSON, XBRLCSV or DIGITALSIGNATURE),
	 * null for an XBRL XML input; set by prepareRequest.
	 */
	protected Specification oimInput;

	/**
	 * The documentType of an xBRL-JSON report or xBRL-CSV metadata, handed to its processor as
	 * the version.
	 */
	private String oimDocumentType;

	static {

		// Fills the resolver set before any instance exists, so prepareResolverFactory never sees
		// it empty.
		resolverSet();
		documentRegistry = new DocumentRegistryImpl(new DefaultRegistry());

	}

	/**
	 * Constructs a new instance of the {@link XBRL} class.
	 * 
	 * @param b
	 *            The policy to use.
	 */
	public XBRL(final BushchatPolicy b) {

		this.bPolicy = b;
		if (bPolicy.isSetBushchatFeature(Feature.j)) {
			synchronized (XBRL.class) {
				outputPrefixAppend = new StringBuilder(String.valueOf(System.nanoTime())).toString();
			}
		}

	}

	/**
	 * Prepares the request for the driver based on whether the input is
	 * instance or taxonomy schema.
	 */
	public void prepareRequest() throws Exception {

		// The same files go in as instance locations under Feature.x or as schema locations under
		// Feature.s; x is checked first, so it wins when both are set.
		final String[] files = bPolicy.getInputInstance();

		if (bPolicy.isSetBushchatFeature(Feature.x)) {

			// A report that is not XBRL XML is first made into XBRL XML by prepareOimReport, which
			// then makes the request; its messages go to the trace of its own specification.
			oimInput = getOimInput(files[0]);
			if (oimInput == null) {
				request = new XBRLRequest(files, null, bPolicy.getPipitPolicy());
			} else {
				bPolicy.getSpecifications().add(oimInput);
			}

		} else if (bPolicy.isSetBushchatFeature(Feature.s)) {

			request = new XBRLRequest(null, files, bPolicy.getPipitPolicy());

		} else {

			// build() wraps this in a BushchatException like any other failed step.
			throw new IllegalArgumentException(new StringBuilder("no flag ").append(Feature.x).append(" or ").append(Feature.s).toString());
		}
	}

	/**
	 * Prepared the local repository for the driver. Encapsulates details for
	 * caching
	 */
	public void prepareRepository() throws Exception {

		repository = new LocalRepoImpl(bPolicy.getPipitPolicy().getRepositoryLocation());

	}

	/**
	 * Prepares the resolver factory from the resolver set.
	 */
	public void prepareResolverFactory() {

		resolverFactory = new ResolverFactoryImpl(new ResolverRegistryHandler(resolverSet));

	}

	/**
	 * Prepares the schema error trace unless the schema output is disabled.
	 */
	public void prepareSchemaErrorHandler() {

		// When Feature.d is set, schemaErrorTrace stays null, the driver gets null, and build()
		// skips closing it.
		if (!bPolicy.isSetBushchatFeature(Feature.d)) {

			final StringBuilder sb = new StringBuilder();
			// With prefix "123" the name is "_123schema"; without a prefix it is just "schema".
			sb.append(outputPrefixAppend == null ? "" : new StringBuilder("_").append(outputPrefixAppend).toString());
			sb.append("schema");

			schemaErrorTrace = ErrorTraceFactory.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(), sb.toString(),
					bPolicy.isSetBushchatFeature(Feature.t), false, bPolicy.getReportingDelimiter());
		}
	}

	/**
	 * Method called to prepare the container.
	 */
	public void prepareDriverContainer() {

		container = new XBRLContainer();
	}

	public void prepareDocumentFactory() {

		documentFactory = new DocumentFactoryImpl(documentRegistry, bPolicy.getPipitPolicy(), bPolicy.getIparsePolicy());
	}

	/**
	 * The driver implementation. The events can be handled by inserting proper
	 * {@link com.valrotra.jCComponents.pipit.process.DriverEventListener}
	 */
	public void prepareDriver() throws Exception {

		// Needs the request, repository, resolver factory, container, document factory and schema
		// trace made first, so it must follow those steps.
		driver = new DriverImpl(request, repository, bPolicy.getPipitPolicy());

		driver.setResolverFactory(resolverFactory);
		driver.setContainer(container);
		driver.setErrorTrace(schemaErrorTrace);
		driver.setDocumentFactory(documentFactory);

		String uriMap = bPolicy.getURIMapping();

		// The default mapping is the repository cache root plus a separator, for example "/cache"
		// becomes "/cache/".
		if (uriMap == null) {
			uriMap = new StringBuilder(String.valueOf(repository.getCacheRoot().toString())).append(File.separatorChar).toString();
		}

		final URI uri = URLHandler.uriHandler(uriMap);
		// A relative mapping, whether configured or defaulted, is rejected here.
		if (!uri.isAbsolute()) {
			throw new IllegalArgumentException(new StringBuilder("Uri-mapping invalid....").append(uri).toString());
		}

		driver.setURIMapping(uri);

	}

	/**
	 * Extension to load the formula and table specifications, responsible for
	 * creating the xProcessor.
	 */
	public void prepareXProcessor() throws Exception {

		// The processor exists only when FORMULA or TABLE is flagged; otherwise xProcessor stays
		// null and prepareApi builds the API without a connection.
		if (bPolicy.getSpecifications().contains(Specification.FORMULA) || bPolicy.getSpecifications().contains(Specification.TABLE)) {

			// The configured class name must name an XProcessor with a public no-argument
			// constructor.
			xProcessor = (XProcessor) Class.forName(bPolicy.getXProcessor()).newInstance();

			final String url = bPolicy.getPipitPolicy().getRepositoryLocation();

			// Without a repository location the processor gets no repository set.
			if (url != null) {
				xProcessor.setRepository(new File(url).toURI());
			}

			// Needs the driver made already and must come before drive() so the listener receives
			// the drive events.
			driver.registerDriverEventListener(new XProcessorLoader(xProcessor));
		}
	}

	/**
	 * Prepares the system manager and registers the system id of every loaded
	 * document.
	 */
	public void prepareSystemManager() {

		final List<Document> list = container.getDocuments();

		systemManager = new SystemManagerImpl();
		for (final Document document : list) {
			// Every loaded document's handler must be a GenericStore, or this cast throws.
			systemManager.registerSystemId(document.getLocation().toString(), ((GenericStore) document.getHandler()).getDocumentId());
		}
	}

	/**
	 * The method to prepare and initialize hamper.
	 * 
	 */
	public void prepareErrorHamper() {

		// A package checked before loading (preparePackage) made it already.
		if (errorHamper != null) {
			return;
		}
		errorHamper = new ErrorHamperImpl(getBaseURI(), bPolicy.getVeeryPolicy());

		final Set<Specification> specifications = bPolicy.getSpecifications();
		// For prefix "123" this gives "123_", which is appended after the specification value in
		// each trace name.
		final String filePrefix = outputPrefixAppend == null ? "" : new StringBuilder(String.valueOf(outputPrefixAppend)).append("_").toString();
		for (final Specification specification : specifications) {
			ErrorTrace errorTrace = null;

			// FORMULA and TABLE traces differ from the others only in passing true as the fifth
			// argument.
			if (specification == Specification.FORMULA || specification == Specification.TABLE) {

				errorTrace = ErrorTraceFactory.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(),
						new StringBuilder(String.valueOf(specification.getValue())).append(filePrefix).toString(),
						bPolicy.isSetBushchatFeature(Feature.t), true, bPolicy.getReportingDelimiter());

			} else {

				errorTrace = ErrorTraceFactory.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(),
						new StringBuilder(String.valueOf(specification.getValue())).append(filePrefix).toString(),
						bPolicy.isSetBushchatFeature(Feature.t), false, bPolicy.getReportingDelimiter());

			}

			// One trace per flagged specification; prepareResult later reads them back by
			// specification.
			errorHamper.addToHamper(specification, errorTrace);
		}

	}

	/**
	 * Find the base uri based on the instance uri or the schema uri
	 * 
	 * @return the first instance uri or the first schema uri
	 */
	private URI getBaseURI() {

		// Follows prepareRequest: under Feature.x the files were the servicing URIs, otherwise the
		// grammar URIs; a report that is not XBRL XML has no request yet and is its own base. An
		// empty file list makes get(0) throw.
		URI baseUri = null;
		if (request == null) {

			baseUri = inputURI();

		} else if (bPolicy.isSetBushchatFeature(Feature.x)) {

			baseUri = request.getServicingURI().get(0);

		} else {

			baseUri = request.getGrammarURI().get(0);
		}

		return baseUri;
	}

	/**
	 * The first input as an absolute URI; a relative location is relative to the working
	 * directory.
	 */
	private URI inputURI() {

		try {
			final URI uri = URLHandler.uriHandler(bPolicy.getInputInstance()[0]);
			return uri.isAbsolute() ? uri : new File("").getAbsoluteFile().toURI().resolve(uri);
		} catch (final URISyntaxException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Tells which processor an input needs: a report package with DIGITALSIGNATURE flagged is
	 * DIGITALSIGNATURE; a .json file is xBRL-CSV metadata when its documentType names xbrl-csv
	 * (or, with none, when only XBRLCSV is flagged) and an xBRL-JSON report otherwise. Any other
	 * input is XBRL XML and gives null.
	 */
	private Specification getOimInput(final String file) throws Exception {

		final String name = file.toLowerCase();
		final Set<Specification> specifications = bPolicy.getSpecifications();
		if (name.endsWith(".zip") || name.endsWith(".xbr") || name.endsWith(".xbri")) {
			return specifications.contains(Specification.DIGITALSIGNATURE) ? Specification.DIGITALSIGNATURE : null;
		}
		if (!name.endsWith(".json")) {
			return null;
		}
		try (Reader reader = Files.newBufferedReader(Paths.get(inputURI()))) {
			final JsonObject documentInfo = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("documentInfo");
			final JsonElement documentType = documentInfo == null ? null : documentInfo.get("documentType");
			oimDocumentType = documentType != null && documentType.isJsonPrimitive() ? documentType.getAsString() : null;
		} catch (final Exception ex) {
			// A report that cannot be read is reported by its processor.
			logger.warn(ex.getMessage());
		}
		final boolean csv = oimDocumentType == null ? specifications.contains(Specification.XBRLCSV) && !specifications.contains(Specification.XBRLJSON)
				: oimDocumentType.contains("xbrl-csv");
		return csv ? Specification.XBRLCSV : Specification.XBRLJSON;
	}

	/**
	 * Hands an input that is not XBRL XML to its processor with this run's driver and error
	 * hamper. An xBRL-JSON report or xBRL-CSV metadata becomes XBRL XML, written beside the report
	 * since its schemaRef names the taxonomy by file name only; that XBRL XML is what the run then
	 * loads and validates. Under oimErrorHandling TERMINATE a report with errors stops here.
	 *
	 * @return false when nothing is left to validate: a report package (its signatures are
	 *         checked), no XBRL XML written, or TERMINATE on errors
	 */
	public boolean prepareOimReport() throws Exception {

		if (oimInput == null) {
			return true;
		}

		final URI input = inputURI();
		final Source source = new Src(null, input, input.resolve("."));
		if (oimInput == Specification.DIGITALSIGNATURE) {

			new DigitalSignatureProcessorImpl(source, errorHamper, bPolicy.getOutputRepo()).process();
			return false;
		}

		final String outputPath = Paths.get(input).getParent().toString();
		final String reqId = new StringBuilder(input.toString()).append('#').append(System.nanoTime()).toString();
		File xml = null;
		if (oimInput == Specification.XBRLCSV) {

			final XbrlCsvProcessorImpl processor = new XbrlCsvProcessorImpl(source, bPolicy.getSpecifications(), errorHamper,
					oimDocumentType == null ? "https://xbrl.org/2021/xbrl-csv" : oimDocumentType, reqId, driver, outputPath, bPolicy.getURIMapping());
			processor.process();
			xml = processor.getTransformedFile();
		} else {

			// No property carries a calculation mode, so the processor's own default applies.
			final XbrlJsonProcessorImpl processor = new XbrlJsonProcessorImpl(source, bPolicy.getSpecifications(), "", errorHamper,
					oimDocumentType == null ? "https://xbrl.org/2021/xbrl-json" : oimDocumentType, reqId, driver, outputPath, bPolicy.getURIMapping());
			processor.process();
			xml = processor.getTransformedFile();
		}

		if (xml == null || !xml.isFile() || (FatalErrorHandlingMode.TERMINATE == bPolicy.getBushchatProperty(Property.oimErrorHandling)
				&& errorHamper.getHamper().get(oimInput).getErrorCount() > 0)) {
			return false;
		}

		// The taxonomy is driven again with the XBRL XML, into a container of their own.
		request = new XBRLRequest(new String[] { xml.getAbsolutePath() }, null, bPolicy.getPipitPolicy());
		container.dispose();
		prepareDriverContainer();
		prepareDriver();
		return true;
	}

	/**
	 * Prepares the standard registry for visibility into standard taxonomy/taxo
	 * schema.
	 */
	public void prepareStandardRegistry() throws Exception {

		synchronized (XBRL.class) {
			if (standardRegistry == null) {

				standardRegistry = new StandardRegistryImpl(new File(bPolicy.getVeeryPolicy().getStandardSchemaFile()), new File(bPolicy.getVeeryPolicy().getStandardLinkbaseFile()));
			}
		}
	}

	/**
	 * Prepares the validation engine.
	 */
	public void prepareValidationEngine() {

		engine = new XBRLEngine();
		engine.setErrorHamper(errorHamper);
		engine.setRuleRegistry(RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy()));
		engine.setFlaggedSpecification(bPolicy.getSpecifications());
	}

	/**
	 * Prepares the api, with the xProcessor connection when an xProcessor is
	 * present.
	 */
	public void prepareApi() {
		API api = null;

		// Only works with the XBRLContainer made in prepareDriverContainer.
		final XBRLContainer xbrlContainer = (XBRLContainer) container;
		if (xProcessor == null) {

			api = new XBRLApiImpl(xbrlContainer.getSchemaRefs(), xbrlContainer.getLinkbaseRefs(), xbrlContainer.getInstanceRefs(), systemManager, standardRegistry, container.getGrammarStore(),
					bPolicy.getAPIPolicy());
		} else {

			api = new XBRLApiImpl(xbrlContainer.getSchemaRefs(), xbrlContainer.getLinkbaseRefs(), xbrlContainer.getInstanceRefs(), systemManager, standardRegistry, container.getGrammarStore(),
					xProcessor.getConnection(), bPolicy.getAPIPolicy());
		}
		((XBRLApiImpl) api).setTaxonomyPackage(pkgApi);

		engine.setApi(api);
	}

	/**
	 * Closes the trace of the loading messages once the documents are loaded.
	 */
	protected void closeSchemaErrorTrace() {
		driver.getErrorTrace().close();
	}

	/**
	 * Prepares the score book and hands it to the validation engine.
	 */
	public void prepareScoreBook() throws Exception {

		// Reads standardRegistry and systemManager, so it must follow prepareStandardRegistry and
		// prepareSystemManager.
		// The book-keeping of the inline documents this instance was transformed from, if any.
		final ScoreBook scoreBook = new ScoreBookImpl(standardRegistry, systemManager, bPolicy.getIXBRLBookKeepingManager());
		scoreBook.setVeeryPolicy(bPolicy.getVeeryPolicy());
		// The report-package and ESEF workers read these flags from the score book.
		scoreBook.updateScore("Feature.H", bPolicy.isSetBushchatFeature(Feature.H));
		scoreBook.updateScore("Feature.e2023", bPolicy.isSetBushchatFeature(Feature.e2023));
		// The OIM JSON export reads the fatal error handling from the score book.
		scoreBook.updateScore("Property.oimErrorHandling", bPolicy.getBushchatProperty(Property.oimErrorHandling));
		engine.setScoreBook(scoreBook);
	}

	/**
	 * A package (.zip, .xbr, .xbri) given with XPKG or RPKG is checked by the package validator with
	 * this run's error hamper. The files of its first report that end in one of the extensions then
	 * become the input of this run; prepareRequest follows.
	 *
	 * @return false when nothing is left to load: the package holds no such report
	 */
	protected boolean preparePackage(final String... reportExtensions) throws Exception {

		final String[] files = bPolicy.getInputInstance();
		final Set<Specification> specifications = bPolicy.getSpecifications();
		if (files.length != 1 || !files[0].toLowerCase().matches(".*\\.(zip|xbr|xbri)")
				|| !(specifications.contains(Specification.XPKG) || specifications.contains(Specification.RPKG))) {
			return true;
		}
		// The package stands on both sides of the request, so that the hamper finds its base in
		// either input mode; the request for the report is made afterwards.
		request = new XBRLRequest(files, files, bPolicy.getPipitPolicy());
		final PkgSource pkgSource = new PkgSourceImpl(Paths.get(request.getServicingURI().get(0)));
		final TaxonomyPackage taxonomyPackage = new TaxonomyPackage();

		prepareErrorHamper();
		prepareStandardRegistry();
		engine = new PkgEngine();
		engine.setErrorHamper(errorHamper);
		engine.setRuleRegistry(RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy()));
		engine.setFlaggedSpecification(specifications);
		pkgApi = new PkgApi(pkgSource, taxonomyPackage);
		engine.setApi(pkgApi);
		final ScoreBook scoreBook = new ScoreBookImpl(standardRegistry, null, bPolicy.getIXBRLBookKeepingManager());
		scoreBook.setVeeryPolicy(bPolicy.getVeeryPolicy());
		scoreBook.updateScore("Feature.H", bPolicy.isSetBushchatFeature(Feature.H));
		scoreBook.updateScore("Feature.e2023", bPolicy.isSetBushchatFeature(Feature.e2023));
		engine.setScoreBook(scoreBook);
		engine.start(new PackageValidatorImpl());

		final List<String> reportFiles = new ArrayList<String>();
		if (taxonomyPackage.getReportPackage() != null && taxonomyPackage.getReportPackage().getReports() != null) {
			for (final Report report : taxonomyPackage.getReportPackage().getReports().getReports()) {
				for (final Path src : report.getSrc()) {
					for (final String extension : reportExtensions) {
						if (src.toString().toLowerCase().endsWith(extension)) {
							reportFiles.add(pkgSource.getBase().resolve(src).toString());
						}
					}
				}
				if (!reportFiles.isEmpty()) {
					break;
				}
			}
		}
		if (reportFiles.isEmpty()) {
			return false;
		}
		logger.info("report of package " + files[0] + ": " + reportFiles);
		bPolicy.setBushchatProperty(Property.input, reportFiles.toArray(new String[reportFiles.size()]));
		return true;
	}

	/**
	 * Prepares the validator run by the validation engine.
	 */
	public void prepareValidator() {

		validator = new ValidatorImpl();
	}

	/**
	 * Builds the document. The setup and driving of loading of resources.
	 */
	public void build() throws BushchatException {

		boolean schemaTraceClosed = false;
		try {

			long time;

			// Only the loading phase is timed.
			time = System.currentTimeMillis();

			prepareRepository();
			// A package without a report to load ends with the package checks.
			if (!preparePackage(".xbrl", ".xml")) {
				prepareResult();
				return;
			}
			prepareRequest();
			prepareResolverFactory();
			prepareDocumentFactory();
			prepareDriverContainer();
			prepareSchemaErrorHandler();
			prepareDriver();
			prepareErrorHamper();

			// A package, or a report that leaves no XBRL XML to validate, ends the run with its
			// processor's messages.
			if (!prepareOimReport()) {
				if (schemaErrorTrace != null) {
					schemaErrorTrace.close();
				}
				schemaTraceClosed = true;
				prepareResult();
				return;
			}
			prepareXProcessor();

			driver.drive();

			// Closed right after loading, before prepareResult reads its messages.
			if (schemaErrorTrace != null) {
				closeSchemaErrorTrace();
			}
			schemaTraceClosed = true;

			logger.info("driver drive() method completed");

			// Integer division truncates, so 2999 ms prints as "2 sec".
			System.out.println(new StringBuilder("Loading completed..................").append((System.currentTimeMillis() - time) / 1000L).append(" sec").toString());

			// Registers documents from the finished drive, so it must follow drive().
			prepareSystemManager();

			prepareStandardRegistry();

			prepareValidationEngine();

			prepareApi();

			prepareScoreBook();

			prepareValidator();

			// The validator runs here; prepareResult then gathers the traces it wrote to.
			engine.start(validator);
			prepareResult();
			logger.info("validation engine start() method completed");

		} catch (final Exception ex) {

			// Any failed step stops the sequence, so fields from later steps stay null.
			logger.error(ex.getMessage(), ex);

			if (!schemaTraceClosed && schemaErrorTrace != null) {
				schemaErrorTrace.close();
			}

			throw new BushchatException(ex);
		}

	}

	/**
	 * Logs the current memory usage at debug level.
	 */
	public void getMemory() {

		final long freeMemory = Runtime.getRuntime().freeMemory();
		final long allocatedMemory = Runtime.getRuntime().totalMemory();
		final long maxMemory = Runtime.getRuntime().maxMemory();
		final long memoryUsed = allocatedMemory - freeMemory;

		if (logger.isDebugEnabled()) {
			// 1048576 bytes is one MiB; 536870912 bytes used prints as 512.
			logger.debug(new StringBuilder(String.valueOf(memoryUsed / 1048576L)).append(" of ").append(maxMemory / 1048576L).append(" MB used").toString());
		}

	}

	/**
	 * Adds to the shared static set and returns it; calling it again adds no duplicates because it
	 * is a Set.
	 */
	protected static Set<Class<? extends Resolver>> resolverSet() {

		resolverSet.add(InstanceResolver.class);
		resolverSet.add(SchemaResolver.class);
		resolverSet.add(LinkbaseResolver.class);
		resolverSet.add(ContextResolver.class);
		resolverSet.add(UnitResolver.class);
		resolverSet.add(FactResolver.class);
		resolverSet.add(ExtendedLinkResolver.class);
		resolverSet.add(SimpleResolver.class);
		resolverSet.add(RoleTypeResolver.class);
		resolverSet.add(ArcRoleTypeResolver.class);
		resolverSet.add(ImportResolver.class);
		resolverSet.add(ConceptResolver.class);
		resolverSet.add(GenericLinkResolver.class);
		resolverSet.add(ContextResolver1.class);
		resolverSet.add(IncludeResolver.class);
		resolverSet.add(AppInfoResolver.class);
		resolverSet.add(XSDElementResolver.class);

		return resolverSet;
	}

	@Override
	public void cleanup() throws BushchatException {

		// A package without a report, or a run that ended with its OIM or signature processor,
		// loaded no documents.
		if (container != null) {
			container.dispose();
		}
		final Collection<ErrorTrace> errors = errorHamper.getHamper().values();

		for (final ErrorTrace errorTrace : errors) {
			errorTrace.close();
		}

		// A run that ended with its OIM or signature processor has no engine.
		final Connection conn = engine != null && engine.getApi() instanceof XBRLApi ? ((XBRLApi) engine.getApi()).getXProcessorConnection() : null;
		if (conn != null) {
			// Close and drop fail separately and are only logged, so a failed close still lets
			// drop run.
			try {
				conn.close();
			} catch (final XProcessorException ex) {
				logger.error(ex);
			}
			try {
				conn.drop();
			} catch (final XProcessorException ex) {
				logger.error(ex);
			}
		}
	}

	/**
	 * Returns the error hamper.
	 */
	public ErrorHamper getErrorHamper() {

		return errorHamper;
	}

	/**
	 * Returns the schema error trace.
	 */
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {

		return schemaErrorTrace;
	}

	/**
	 * Returns the result of processing. The result of processing normally is
	 * the error content generated during the run of this application.
	 */
	public Result getResult() {
		return result;
	}

	public void prepareResult() {
		this.result = new ResultImpl();
		((ResultImpl) result).addSchemaMessages(getSchemaErrorTrace());
		// Every specification trace added by prepareErrorHamper ends up in the result.
		Map<Specification, ErrorTrace> specErrs = getErrorHamper().getHamper();

		for (Specification specification : specErrs.keySet()) {
			((ResultImpl) result).addSpecificationMessages(specification, specErrs.get(specification));
		}
	}

}
