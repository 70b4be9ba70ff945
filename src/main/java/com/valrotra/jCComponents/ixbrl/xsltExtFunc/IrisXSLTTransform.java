/*
 * Sets up, once per class load, a single Saxon processor that this component's stylesheets and
 * XPath expressions share. The static initializer turns on line numbering and registers the
 * extension functions on its configuration. It then compiles the validation stylesheet and both
 * iXBRL-to-XBRL stylesheets, and creates an XPath compiler with the ix prefix bound. Static
 * getters hand out the processor, the XPath compiler and transformers. The ContCycle instance is
 * both a registered function and the source for getCycleSet and getChainStartCache.
 * clearThreadLocalMap resets state the extension functions build up between runs.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.util.Version;

import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.Transform;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * XSLT Transformation class which is modified to support Extension function
 *
 *
 */
public class IrisXSLTTransform extends Transform {

  private static final Logger logger = LogManager.getLogger(IrisXSLTTransform.class);

  /**
   * Passing false asks for no licensed Saxon features.
   */
  private static final Processor PROCESSOR = new Processor(false);
  private static XsltExecutable VALIDATION_STYLESHEET = null;
  private static XsltExecutable TRANSFORMATION_STYLESHEET_1_1 = null;
  private static XsltExecutable TRANSFORMATION_STYLESHEET_1_0 = null;
  private static XPathCompiler XPATH_COMPILER = null;
  private static XsltTransformer TRANSFORMER_1_1 = null;
  private static XsltTransformer TRANSFORMER_1_0 = null;
  /**
   * Kept in a field because this very instance is registered below, so the cycle data that
   * stylesheet calls record is what the static getters read and clearThreadLocalMap clears.
   */
  private static ContCycle contCycle = null;

  static {
    contCycle = new ContCycle();
    // Load the configuration
    Configuration config = PROCESSOR.getUnderlyingConfiguration();
    // Documents built with this configuration keep line numbers on their nodes.
    config.setLineNumbering(true);
    // Register extension functions for the configuration
    config.registerExtensionFunction(new LineNumber());
    config.registerExtensionFunction(new ColumnNumber());
    config.registerExtensionFunction(new FileSize());
    config.registerExtensionFunction(new FatalError());
    config.registerExtensionFunction(new IsFatalFlagSet());
    config.registerExtensionFunction(new ConvertPrecisionDecimal());
    config.registerExtensionFunction(new CurrentTimeInMs());
    config.registerExtensionFunction(new Difference());
    // extension for sha256 hashing
    config.registerExtensionFunction(new SHA256Hash());
    config.registerExtensionFunction(new UpdateEntityHashMap());
    // extension for fnv128 extension
    config.registerExtensionFunction(new FNVGenerator());
    config.registerExtensionFunction(new GetAccuracy());
    config.registerExtensionFunction(new IsConsistentDuplicate());
    config.registerExtensionFunction(new IsPresentInContinuationSet());
    config.registerExtensionFunction(new ClearProcessedContinuationSet());
    // image validation extension
    config.registerExtensionFunction(new ImageValidation());
    config.registerExtensionFunction(new AccessDuplicateFactsId());
    config.registerExtensionFunction(new ProcessEncodedString());
    config.registerExtensionFunction(new ValidateRefs());
    config.registerExtensionFunction(new DelimitedStringOfFact());
    config.registerExtensionFunction(new SplitDelimitedStringOfFact());
    config.registerExtensionFunction(new IX18());
    config.registerExtensionFunction(new IX16());
    config.registerExtensionFunction(new EvaluateError());
    config.registerExtensionFunction(contCycle);

    // load the XSLT Stylesheet
    try {
      // Looked up on the classpath; a missing resource gives null, and the call on it then fails
      // during class initialization.
      URL xsltPath = IrisXSLTTransform.class.getClassLoader()
          .getResource("com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/validateESEFXslt.xsl");
      long ts = System.currentTimeMillis();
      XsltCompiler compiler = getProcessor().newXsltCompiler();
      VALIDATION_STYLESHEET = compiler.compile(new StreamSource(xsltPath.toExternalForm()));
      logger.info("validateESEFXslt compilation done in : " + (System.currentTimeMillis() - ts));
    } catch (SaxonApiException e) {
      // Throwing from the static initializer fails class initialization, so the class cannot be
      // used afterwards in this class loader.
      throw new Error(e);
    }

    // Initiate the 1.1 transformer
    try {
      long ts = System.currentTimeMillis();
      String xslt = "com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/Main_xslt20.xsl";
      XsltCompiler compiler = PROCESSOR.newXsltCompiler();
      TRANSFORMATION_STYLESHEET_1_1 = compiler
          .compile(new StreamSource(DefaultIXBRLTransformer.class.getClassLoader().getResource(xslt).toExternalForm()));
      // The compiled executable is the shareable part; a loaded transformer serves one run at a
      // time.
      TRANSFORMER_1_1 = TRANSFORMATION_STYLESHEET_1_1.load();
      logger.info("transformToXBRL 1.1 Xslt compilation done in : " + (System.currentTimeMillis() - ts));
    } catch (SaxonApiException e) {
      throw new Error(e);
    }

    // Initiate the 1.0 transformer
    try {
      long ts = System.currentTimeMillis();
      String xslt = "com/valrotra/jCComponents/ixbrl/transformer/1_0/processor/Main_xslt20.xsl";
      XsltCompiler compiler = PROCESSOR.newXsltCompiler();
      TRANSFORMATION_STYLESHEET_1_0 = compiler
          .compile(new StreamSource(DefaultIXBRLTransformer.class.getClassLoader().getResource(xslt).toExternalForm()));
      TRANSFORMER_1_0 = TRANSFORMATION_STYLESHEET_1_0.load();
      logger.info("transformToXBRL 1.0 Xslt compilation done in : " + (System.currentTimeMillis() - ts));
    } catch (SaxonApiException e) {
      throw new Error(e);
    }

    // load the XPATH compiler after setting configuration
    XPATH_COMPILER = PROCESSOR.newXPathCompiler();
    // Binds ix to the Inline XBRL namespace, so expressions compiled here can use ix: names
    // without declaring it.
    XPATH_COMPILER.declareNamespace("ix", "http://www.xbrl.org/2013/inlineXBRL");
  }

  public static Set<String> getCycleSet() {
    // Both cycle getters delegate to the registered ContCycle and return an empty, unmodifiable
    // collection when the field is null.
    return contCycle == null ? Collections.emptySet() : contCycle.getCycleSet();
  }

  public static Map<String, String> getChainStartCache() {
    return contCycle == null ? Collections.emptyMap() : contCycle.getChainStartMap();
  }

  public static Processor getProcessor() {
    return PROCESSOR;
  }

  /**
   * The validation stylesheet is compiled only once, and callers each get their own transformer
   * from it.
   */
  public static XsltTransformer getValidationTransformer() {
    // a new transformer is created on every call
    return VALIDATION_STYLESHEET.load();
  }

  public static XPathCompiler getXPathCompiler() {
    return XPATH_COMPILER;
  }

  /**
   * The local executable shadows the static field of the same name, so that field keeps its
   * class-load value, and each call pays the compile time the log line reports.
   */
  private static XsltTransformer getTransformer10() {
    // compiles a fresh 1.0 transformer on every call instead of reusing a cached one
    XsltTransformer transformer = null;
    try {
      long ts = System.currentTimeMillis();
      String xslt = "com/valrotra/jCComponents/ixbrl/transformer/1_0/processor/Main_xslt20.xsl";
      XsltCompiler compiler = PROCESSOR.newXsltCompiler();
      XsltExecutable TRANSFORMATION_STYLESHEET_1_0 = compiler.compile(new StreamSource(DefaultIXBRLTransformer.class.getClassLoader().getResource(xslt).toExternalForm()));
      transformer = TRANSFORMATION_STYLESHEET_1_0.load();
      logger.info("transformToXBRL 1.0 Xslt compilation done in : " + (System.currentTimeMillis() - ts));
      return transformer;
    } catch (SaxonApiException e) {
      // Unlike in the initializer, a compile failure here reaches the caller as an Error at
      // request time.
      throw new Error(e);
    }
  }

  private static XsltTransformer getTransformer11() {
    // compiles a fresh 1.1 transformer on every call instead of reusing a cached one
    XsltTransformer transformer = null;
    try {
      long ts = System.currentTimeMillis();
      String xslt = "com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/Main_xslt20.xsl";
      XsltCompiler compiler = PROCESSOR.newXsltCompiler();
      XsltExecutable TRANSFORMATION_STYLESHEET_1_1 = compiler.compile(new StreamSource(DefaultIXBRLTransformer.class.getClassLoader().getResource(xslt).toExternalForm()));
      transformer = TRANSFORMATION_STYLESHEET_1_1.load();
      logger.info("transformToXBRL 1.1 Xslt compilation done in : " + (System.currentTimeMillis() - ts));
      return transformer;
    } catch (SaxonApiException e) {
      throw new Error(e);
    }
  }

  /**
   * Only IXBRL_VERSION_1_0 selects the 1.0 stylesheet; any other value, null included, gets 1.1.
   */
  public static XsltTransformer getIXBRLToXBRLTransformer(Version v) {
    if (Version.IXBRL_VERSION_1_0 == v) {
      return getTransformer10();
    } else {
      return getTransformer11();
    }

  }

  /**
   * Call this when a run ends on a thread. ReportOmittedDuplicates keeps its lists in
   * thread-locals, so without clearing, a later run on the same thread would report an earlier
   * run's pairs. contCycle is one shared instance, so clearing it affects what the cycle getters
   * return everywhere.
   */
  public static void clearThreadLocalMap() {
    UpdateEntityHashMap.clearEntityHashMap();
    AccessDuplicateFactsId.clear();
    ReportOmittedDuplicates.clear();
    FatalError.clear();
    IsPresentInContinuationSet.clear();
    contCycle.clear();
  }
}
