/*
 * Launches inline XBRL validation. main calls doIXBRLValidation, which sets feature X so that
 * BushchatBuilderFactory returns an IXBRL builder, flags IXBRL, XBRL and DIMENSION, and calls
 * validate. doIXBRLValidation1 wires a similar run by hand: a Driver parses the request with the
 * IXBRL resolvers, container and document factory, then an IXBRLEngine validates the parsed stores
 * through an API, score book, rule registry and error hamper. getSystemManager and
 * getIXBRLResolverSet feed that second path, and getMemory prints heap use between steps.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.api.IXBRLApiImpl;
import com.valrotra.jCComponents.ixparser.app.IXBRLContainer;
import com.valrotra.jCComponents.ixparser.app.IXBRLRequest;
import com.valrotra.jCComponents.ixparser.document.IXBRLDocumentFactoryImpl;
import com.valrotra.jCComponents.ixparser.resolver.FactTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.HeaderTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLDocumentResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLResolverFactoryImpl;
import com.valrotra.jCComponents.pipit.application.Application;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistryImpl;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.engine.ScoreBookImpl;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.ixbrl.IXBRLValidatorImpl;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.VProperties;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class IXBRLBeginsFromHere  {
    public static void main(String[] args)
            throws Exception {
                doIXBRLValidation();
    }

    private static void doIXBRLValidation() throws Exception {
        long st = System.currentTimeMillis();
        getMemory();
        Bushchat bushchat = new Bushchat();
        // Only X is set, so the factory skips its first branch and returns IXBRL.
        bushchat.setFeature(Feature.X);
        String[] inputFiles = {"file:///D:/TestFile/ixbrl_input/19JAN2016/Sample-Company-2014-10-31-Annual-Accounts.xhtml"};
        bushchat.setProperty(Property.input,inputFiles);
        // Three specifications are flagged here, against only IXBRL in doIXBRLValidation1.
        Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
        flaggedSpecification.add(Specification.IXBRL);
        flaggedSpecification.add(Specification.XBRL);
        flaggedSpecification.add(Specification.DIMENSION);
        bushchat.setProperty(Property.specification, flaggedSpecification);
        bushchat.validate();
        System.out.println("IXBRL validation and output XBRL validations Completed. Total time :" + (System.currentTimeMillis() - st) +
            " ms");
    }


    /**
     * Parsing must finish before validation, because the system manager and the API are both built
     * from the container the driver filled.
     */
    private static void doIXBRLValidation1() throws NoSuchPropertyException, URISyntaxException, XMLException {
        getMemory();
        long st = System.currentTimeMillis();
        // Resolver classes, not instances, go to the registry handler, which the resolver factory
        // later set on the driver is built from.
        Set<Class<? extends Resolver>> resolverSet = getIXBRLResolverSet();
        ResolverRegistryHandler resolverRegistryHandler = new ResolverRegistryHandler(resolverSet);
        EnumSet<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
        ErrorHamper errorHamper = new ErrorHamperImpl();
        String[] inputs =
            { "file:///D:/TestFile/IXBRL_Test_UserB/iXBRL-Verify%20Test%20Case/INLINE%20XBRL%201.0/5%20ixfootnote/5.1.2/Sample%20Company.xhtml"};
        Request tr = new IXBRLRequest(inputs); // create a tr
                                                    // instance
        flaggedSpecification.add(Specification.IXBRL);
        // Only IXBRL gets a trace in the hamper, matching the single flagged specification; the
        // hamper goes to the engine, while a separate IXBRL_SCHEMA trace goes to the driver.
        errorHamper.addToHamper(Specification.IXBRL, ErrorTraceFactory.getErrorTrace("CSV", VProperties.getErrorHamperRepo(),
                                              "IXBRL_INSTANCE", false, false));
        Driver driver =
            new DriverImpl(tr, Application.getInstance().getDefaultRepository(), false);
        driver.setResolverFactory(new IXBRLResolverFactoryImpl(resolverRegistryHandler));
        driver.setContainer(new IXBRLContainer());
        driver.setErrorTrace(ErrorTraceFactory.getErrorTrace("CSV", VProperties.getErrorHamperRepo(),
                                          "IXBRL_SCHEMA", false, false));
        DocumentFactory documentFactory =
            new IXBRLDocumentFactoryImpl(new DocumentRegistryImpl(new DefaultRegistry()));
        driver.setDocumentFactory(documentFactory);
        // If drive throws, the exception is printed and the method returns without validating;
        // the schema trace is closed either way.
        try {
        driver.drive();
        }catch(Exception e) {
            e.printStackTrace();
            // The hamper traces are closed here as well, because the early return skips the
            // closing loop at the end of the method.
            for(ErrorTrace et : errorHamper.getHamper().values()) {
                et.close();
            }
            return;
        } finally {
        // Runs on both the normal and the failing path, so the driver's schema trace is closed
        // before any validation starts.
        driver.getErrorTrace().close();
        }
        System.out.println("Total time :" + (System.currentTimeMillis() - st) +
                " ms");
        // Memory is printed before and after a System.gc request, which the JVM may ignore, so any
        // drop between the two lines is only a hint of what parsing left collectable.
        getMemory();
        System.gc();
        getMemory();
        // start validation
      RuleRegistry ruleRegistry = RuleRegistryImpl.getInstance();
      // The cast relies on the container being the IXBRLContainer given to setContainer earlier;
      // its store references and grammar store feed the API.
      IXBRLContainer container = (IXBRLContainer)driver.getContainer();
      SystemManager systemManager = getSystemManager(container);
      // Both file paths come from VProperties; the registry then goes into the score book together
      // with the system manager.
      StandardRegistry standardRegistry = new StandardRegistryImpl(new File(VProperties.getStandardSchemaFile()),
                                                                  new File(VProperties.getStandardLinkbaseFile()));
      IXBRLApiImpl impl = new IXBRLApiImpl(container.getIXBRLStoreRefs(),systemManager,container.getGrammarStore());
      ScoreBook scoreBook = new ScoreBookImpl(standardRegistry,systemManager);
      IXBRLEngine vEngine = new IXBRLEngine();
      vEngine.setApi(impl);
      vEngine.setScoreBook(scoreBook);
      vEngine.setErrorHamper(errorHamper);
      vEngine.setRuleRegistry(ruleRegistry);
      vEngine.setFlaggedSpecification(flaggedSpecification);    
      vEngine.start(new IXBRLValidatorImpl());
      // The container is disposed only after start returns, since the API was built on this
      // container's stores.
      driver.getContainer().dispose();
      // Every trace in the engine's hamper is closed once validation ends, as on the failure path.
      Collection<ErrorTrace> errors = vEngine.getErrorHamper().getHamper().values();
        for(ErrorTrace et : errors) {
            et.close();
        }
        System.out.println("Completed. Total time :" + (System.currentTimeMillis() - st) +
                " ms");
    }

    /**
     * A fresh set of the three resolver classes is built on each call and handed to
     * ResolverRegistryHandler.
     */
    private static Set<Class<? extends Resolver>> getIXBRLResolverSet() {
        Set<Class<? extends Resolver>> resolverSet = new HashSet<Class<? extends Resolver>>();
        resolverSet.add(IXBRLDocumentResolver.class);
        resolverSet.add(HeaderTagResolver.class);
        resolverSet.add(FactTagResolver.class);
        return resolverSet;
    }
   
    /**
     * Maps each parsed document's location string to the document id of its handler. Every handler
     * must be a GenericStore or the cast throws ClassCastException, and an empty document list
     * yields a manager with nothing registered.
     */
    private static SystemManager getSystemManager(Container container) {
        List<Document> documents = container.getDocuments(); 
        SystemManager systemManager = new SystemManagerImpl();
        for(Document document : documents) {
            systemManager.registerSystemId(document.getLocation().toString(),((GenericStore)document.getHandler()).getDocumentId());
        }
        return systemManager;
    }
    
    /**
     * Same calculation as AllBeginsFromHere.getMemory: allocated heap minus free heap, shown in
     * whole megabytes against the JVM maximum.
     */
    public static void getMemory(){
        long free_memory=Runtime.getRuntime().freeMemory();
        long allocated_memory=Runtime.getRuntime().totalMemory();
        long max_memory=Runtime.getRuntime().maxMemory();
        long used_memory=allocated_memory-free_memory;
        System.out.println(used_memory/(1024*1024) + " of " + max_memory/(1024*1024) + " MB used");
 }
}
