/*
 * Validates an inline XBRL report in two passes, using the fields it shares with the XBRL builder
 * (policy, request, container, engine, traces, result). build first runs the package check, then
 * narrows the policy to the IXBRL specification alone and runs the inherited build. The prepare
 * overrides here supply the inline request, resolvers, document factory, container, driver and
 * engine for that build. If other specifications were flagged, the report is transformed into
 * plain XBRL instances, and each one is validated by a fresh Bushchat that gets those
 * specifications, the ix:hidden facts and the copied settings. Its traces are merged into this
 * builder's result.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.api.IXBRLApiImpl;
import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.transformer.IXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixparser.app.IXBRLContainer;
import com.valrotra.jCComponents.ixparser.app.IXBRLRequest;
import com.valrotra.jCComponents.ixparser.document.IXBRLDocumentFactoryImpl;
import com.valrotra.jCComponents.ixparser.resolver.FactTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.HeaderTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLDocumentResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLResolverFactoryImpl;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.xp.IXBRLBookKeeping;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.ixbrl.IXBRLValidatorImpl;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import net.sf.saxon.s9api.SaxonApiException;

import org.apache.log4j.Logger;

public class IXBRL extends XBRL {

	private static final Logger logger = Logger.getLogger(IXBRL.class);
	
	/**
	 * Holds the document, header tag and fact tag resolver classes for the resolver factory; the
	 * set is static and filled once, so every IXBRL builder shares it.
	 */
	private static final Set<Class<? extends Resolver>> ixbrlResolverSet;

	static {
		ixbrlResolverSet = new HashSet<Class<? extends Resolver>>(3);

		ixbrlResolverSet.add(IXBRLDocumentResolver.class);
		ixbrlResolverSet.add(HeaderTagResolver.class);
		ixbrlResolverSet.add(FactTagResolver.class);
	}
	
	public IXBRL(BushchatPolicy bPolicy) {
		super(bPolicy);
	}

	@Override
	public void prepareRepository() throws Exception {
		super.prepareRepository();
	}

	@Override
	public void prepareRequest() throws Exception {
		String[] files = bPolicy.getInputInstance();
		// The factory builds IXBRL only when X is set, so this throw is reached only when IXBRL is
		// constructed directly without that flag.
		if (bPolicy.isSetBushchatFeature(Feature.X)) {
			request = new IXBRLRequest(files, bPolicy.getPipitPolicy());
		} else {
			throw new IllegalArgumentException("no flag " + Feature.X);
		}
	}

	@Override
	public void prepareResolverFactory() {
		resolverFactory = new IXBRLResolverFactoryImpl(new ResolverRegistryHandler(
				ixbrlResolverSet));
	}
	
	@Override
	public void prepareDocumentFactory() {
		documentFactory = new IXBRLDocumentFactoryImpl(new DocumentRegistryImpl(
				new DefaultRegistry()), bPolicy.getIXBRLParserPolicy());
	}
	
	@Override
	public void prepareDriverContainer() {
		this.container = new IXBRLContainer();
	}
	
	@Override
	public void prepareSchemaErrorHandler() {
		// Builds the prefix for the schema trace's name: with outputPrefixAppend "abc" the name is
		// "_abcixbrl_schema", and with null it is just "ixbrl_schema".
		final String outputFile = (outputPrefixAppend == null) ? ""
				: new StringBuilder().append("_").append(outputPrefixAppend)
						.toString();
		schemaErrorTrace = ErrorTraceFactory
				.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(),
						new StringBuilder().append(outputFile)
								.append("ixbrl_schema").toString(), bPolicy
								.isSetBushchatFeature(Feature.t), false,
						bPolicy.getReportingDelimiter());

	}

	@Override
	public void prepareDriver() throws Exception {
		this.driver = new DriverImpl(this.request, this.repository, bPolicy.getPipitPolicy());

		this.driver.setParseGrammar(false);
		this.driver.setResolverFactory(this.resolverFactory);
		this.driver.setContainer(this.container);
		this.driver.setErrorTrace(this.schemaErrorTrace);
		this.driver.setDocumentFactory(documentFactory);

		// An optional URI mapping must resolve to an absolute URI, so a relative mapping such as
		// "maps/x" throws IllegalArgumentException; null leaves the driver without a mapping.
		final String uriMap = bPolicy.getURIMapping();
		if (uriMap != null) {

			final URI uri = URLHandler.uriHandler(uriMap);
			if (uri.isAbsolute() == false)
				throw new IllegalArgumentException(new StringBuilder()
						.append("Uri-mapping invalid....").append(uri)
						.toString());
			this.driver.setURIMapping(uri);
		}
	}

	@Override
	public void prepareXProcessor() throws Exception {
		super.prepareXProcessor();
	}

	@Override
	public void prepareSystemManager() {
		super.prepareSystemManager();
	}

	@Override
	public void prepareErrorHamper() {
		super.prepareErrorHamper();
	}

	@Override
	public void prepareStandardRegistry() throws Exception {
		super.prepareStandardRegistry();
	}

	@Override
	public void prepareValidationEngine() {
		// The flagged specifications are read from the policy when this runs, so after
		// validateIXBRL they are IXBRL alone.
		engine = new IXBRLEngine();
		engine.setErrorHamper(this.errorHamper);
		engine.setRuleRegistry(RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy()));
		engine.setFlaggedSpecification(bPolicy.getSpecifications());
	}

	@Override
	public void prepareApi() {
		// The cast needs the IXBRLContainer from prepareDriverContainer, and the API is set on
		// engine, so prepareValidationEngine must already have run.
		IXBRLContainer xc = (IXBRLContainer) this.container;
		
		IXBRLApiImpl api = new IXBRLApiImpl(xc.getIXBRLStoreRefs(), systemManager , container.getGrammarStore());
		engine.setApi(api);
	}

	@Override
	public void prepareScoreBook() throws Exception {
		super.prepareScoreBook();
	}

	@Override
	public void prepareValidator() {
		validator = new IXBRLValidatorImpl();
	}

	@Override
	public void cleanup() throws BushchatException {
		// The container is disposed first, then every trace held by the error hamper is closed,
		// one per specification entry, then the schema trace. A package without a report loaded
		// no documents.
		if (this.container != null) {
			this.container.dispose();
		}
		// The traces are reached through the engine's hamper, so engine must have been prepared
		// before cleanup is called.
		Collection<ErrorTrace> errors = engine.getErrorHamper().getHamper().values();
		for(ErrorTrace et : errors) {
			et.close();
		}
		if (schemaErrorTrace != null) {
			schemaErrorTrace.close();
		}
	}

	/**
	 * The transformation may still add the report's fatal errors: cleanup closes the trace.
	 */
	@Override
	protected void closeSchemaErrorTrace() {
	}

	@Override
	public void build() throws BushchatException {
		// spec keeps the originally flagged set: validateIXBRL swaps a new IXBRL-only set into the
		// policy, so spec is what is left for the transformed instances.
		Set<Specification> spec = bPolicy.getSpecifications();

		// A package is checked first, with IXBRL still flagged; its inline report is the input.
		try {
			// When preparePackage returns false, the run ends with only the result prepared, and
			// neither the inline pass nor any transformation runs.
			if (!preparePackage(".xhtml", ".html")) {
				prepareResult();
				return;
			}
		} catch (Exception e) {
			throw new BushchatException(e);
		}
		// The package's XPKG and RPKG messages are in this run's traces: the transformed instance
		// has no package to check.
		if (pkgApi != null) {
			spec.removeAll(EnumSet.of(Specification.XPKG, Specification.RPKG));
		}

		// IXBRL must be flagged, and removing it leaves the follow-up specifications; for example,
		// {IXBRL, USGAAP} leaves {USGAAP}, while {USGAAP} alone throws.
		if (!spec.remove(Specification.IXBRL)) {
			throw new BushchatException(new Exception("IXBRL specification not found"));
		}
		
		validateIXBRL();
		
		// When IXBRL was the only flag, the run ends after the inline pass and nothing is
		// transformed.
		if(spec.isEmpty()) {
			return;
		} 
		
		try {
			String[] outputXBRL = transformIXBRLToXBRL();
	
			// Each transformed instance is validated separately, and the instance count decides
			// whether outputs go into per-instance subfolders; an empty array after fatal
			// transform errors skips this loop.
			for(String xbrl_path : outputXBRL) {
				validateXBRL(xbrl_path, spec, outputXBRL.length);	
			}
		} catch (BushchatException e) {
			// Bushchat skips cleanup when build fails, so the inline run's traces are closed here.
			cleanup();
			throw e;
		}
	}

	/** Runs the build with only the IXBRL specification flagged.
	 * @throws BushchatException 
	 * 
	 */
	private void validateIXBRL() throws BushchatException {
		// Overwrites the shared policy's specification property, so the inherited build sees IXBRL
		// only, while build keeps its own reference to the earlier set.
		Set<Specification> ixbrlSpec = EnumSet.noneOf(Specification.class);
		ixbrlSpec.add(Specification.IXBRL);
		bPolicy.setBushchatProperty(Property.specification, ixbrlSpec);
		super.build();
	}

	private String[] transformIXBRLToXBRL() throws BushchatException {
		// Works on a copy so the policy's input array keeps its original entries, which the
		// fatal-error path joins into its messages.
		String[] ixbrlFiles = bPolicy.getInputInstance().clone();
		// The transformer reads URIs and absolute paths: a plain relative path is taken from the
		// working directory, as TransformerUtility does.
		for (int i = 0; i < ixbrlFiles.length; i++) {
			// A colon marks a URI or a drive-letter path such as "C:\r.xhtml", which passes
			// unchanged; a name like "r.xhtml" becomes an absolute path under the working
			// directory.
			if (!ixbrlFiles[i].contains(":")) {
				ixbrlFiles[i] = new File(ixbrlFiles[i]).getAbsolutePath();
			}
		}

		IXBRLTransformer transf = new DefaultIXBRLTransformer();
		String[] outputXBRL = null;
		try {
			// The version comes from the request built during the inline pass, so req must already
			// be set; any other transformer failure is wrapped.
			outputXBRL = transf.transformToXBRL(ixbrlFiles, Version.getVersion(request.getVersion()));
		} catch (SaxonApiException e) {
			// Only a Saxon error whose code has the local name FatalError is turned into messages;
			// a missing code or any other name is wrapped and thrown.
			if (e.getErrorCode() == null || !"FatalError".equals(e.getErrorCode().getLocalName())) {
				throw new BushchatException(e);
			}
			// The stylesheet stopped on the report's own errors, one a line: they are this run's
			// messages, as a parse error is, and no instance is left to validate.
			for (String fatal : e.getMessage().split("\n")) {
				// Each message line becomes one schema error with -1 in the numeric fields and the
				// input files, joined by commas, as its last argument.
				schemaErrorTrace.hoardError("-1", -1, -1, fatal, null, String.join(",", bPolicy.getInputInstance()));
			}
			// Returning an empty array means build's loop validates no instance.
			return new String[0];
		} catch (Exception e) {
			throw new BushchatException(e);
		}
		return outputXBRL;
	}

	private void validateXBRL(String xbrlLocation, Set<Specification> specToRun, int xbrlInstanceCount) throws BushchatException {
		// The new Bushchat has its own policy and builder, and the factory chooses that builder
		// from the features set below.
		Bushchat newBushchat = new Bushchat();
		// The specification is set before copying the rest, because the copy only fills properties
		// the child lacks; otherwise the child would take the parent's current IXBRL-only set.
		newBushchat.setProperty(Property.specification, specToRun);
		setFeaturesAndProperties(xbrlLocation, newBushchat, xbrlInstanceCount);
		// Hands the child's run the ix:hidden facts collected during this inline pass.
		newBushchat.getPolicy().setIXBRLBookKeepingManager(getHiddenFacts());

		newBushchat.validate();
		populateResult(specToRun, newBushchat);
		
	}
	
	/**
	 * The facts of ix:hidden by their id, which the transformed instance keeps, for the checks of
	 * the transformed instance (ESEF31).
	 */
	private IXBRLBookKeepingManager getHiddenFacts() {
		IXBRLBookKeepingManager hiddenFacts = new IXBRLBookKeepingManager();
		// engine's API is the IXBRLApi set in prepareApi, so this must run after the inline pass.
		IXBRLApi api = (IXBRLApi) engine.getApi();
		for (Iterator<NonNumeric> it = api.getNonNumeric(); it.hasNext();) {
			NonNumeric fact = it.next();
			// Keeps only hidden facts that have an id, keyed by that id, with the fact's system id
			// from the score book and an XPath into ix:hidden; for example, id f1 gives
			// //ix:hidden//ix:nonNumeric[@id='f1'].
			if (fact.isHidden() && fact.getIdAttrbute() != null) {
				hiddenFacts.add(fact.getIdAttrbute(), new IXBRLBookKeeping(engine.getScoreBook().getSystemId(fact),
						"//ix:hidden//ix:nonNumeric[@id='" + fact.getIdAttrbute() + "']"));
			}
		}
		for (Iterator<NonFraction> it = api.getNonFraction(); it.hasNext();) {
			NonFraction fact = it.next();
			if (fact.isHidden() && fact.getIdAttrbute() != null) {
				hiddenFacts.add(fact.getIdAttrbute(), new IXBRLBookKeeping(engine.getScoreBook().getSystemId(fact),
						"//ix:hidden//ix:nonFraction[@id='" + fact.getIdAttrbute() + "']"));
			}
		}
		return hiddenFacts;
	}

	private void populateResult(Set<Specification> specs, Bushchat newBushchat) {
		// Appends the child's traces, per specification taken from specs, plus its schema traces,
		// to this builder's result, which must be a ResultImpl for the casts to hold.
		Result xbrlResult = newBushchat.getResult();
		for(Specification s : specs) {
			for(ErrorTrace specET : xbrlResult.getSpecificationMessages(s)) {
				((ResultImpl)result).addSpecificationMessages(s, specET);
			}
		}
		
		for(ErrorTrace schemaET : xbrlResult.getSchemaMessages()) {
			((ResultImpl)result).addSchemaMessages(schemaET);
		}
	}

	private void setFeaturesAndProperties(String xbrlLocation, Bushchat newBushchat, int XBRLInstanceCount)
	throws BushchatException {
		// set XBRLFeature
		newBushchat.setFeature(Feature.x);

		// set inputlocation
		newBushchat.setProperty(Property.input, new String[] { xbrlLocation });
		// set output location
		try {
			String outputLoc = bPolicy.getOutputRepo();
			String xbrlFileName = new File(URLHandler.uriHandler(xbrlLocation)).getName();
			xbrlFileName = xbrlFileName.substring(0, xbrlFileName.lastIndexOf("."));
			// With several instances, each child writes into a subfolder named after its file
			// without extension; for example, report.xml under repo R gives R/report, made with
			// mkdir if missing. A single instance writes straight into R.
			if(XBRLInstanceCount > 1) {
				outputLoc = outputLoc + File.separator + xbrlFileName;
				File outDir = new File(URLHandler.uriHandler(outputLoc));
				if(!outDir.exists()) {
					outDir.mkdir();
				}
			} 
			newBushchat.setProperty(Property.output, outputLoc);
		} catch (URISyntaxException e) {
			throw new BushchatException(e);
		}

		// set other properties
		for(Property p : Property.values()) {
			// Copies only what the child has not set, so the specification, input and output set
			// above are kept.
			if((bPolicy.getBushchatProperty(p) != null) && (newBushchat.getProperty(p) == null)) {
				newBushchat.setProperty(p, bPolicy.getBushchatProperty(p));
			}
		}
		
		// set other features
		for(Feature f : Feature.values()) {
			// s, x and X pick the builder in BushchatBuilderFactory, so the child keeps only its
			// own x and gets an XBRL builder, or XBRLCachedDTS when p or P is copied.
			if (bPolicy.isSetBushchatFeature(f) && f != Feature.s && f != Feature.x && f != Feature.X) {
				newBushchat.setFeature(f);
			}
		}
	}
	
}
