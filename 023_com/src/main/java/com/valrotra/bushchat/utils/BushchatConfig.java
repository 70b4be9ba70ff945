/*
 * Builds the shared configuration properties and turns command-line arguments into settings on a
 * Bushchat object. When the class loads, it reads bushchat.properties from the classpath, lets
 * each of five component default files fill only the keys it lacks, and hands the merged
 * Properties object to six property holders. configure parses the arguments. setDefault then fills
 * any output, repository, xprocessor and output format settings still unset. setDefault reads the
 * specification set, so a specification must be stored before it runs.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.util.XBRLDMProperties;
import com.valrotra.jCComponents.utils.APIProperties;
import com.valrotra.jCComponents.woods.OutputFormat;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.VProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class to hold configuration properties.
 * 
 */
public abstract class BushchatConfig {
    private static final Logger logger = Logger.getLogger(BushchatConfig.class);
    /**
     * Merged configuration: keys from bushchat.properties win over component defaults, and
     * setDefault can still change it after it has been handed out.
     */
    static Properties bushchat_config_prop = new Properties();
    static {
        try {
            try (InputStream is = BushchatProperties.class.getClassLoader().getResourceAsStream("bushchat.properties")) {
                if (is == null)
                    throw new MissingResourceException("bushchat.properties not found",
                            BushchatConfig.class.getName(), "bushchat.properties");
                bushchat_config_prop.load(is);
            }

            // Defaults merge in this order, so for a key absent from bushchat.properties the first
            // file that defines it wins; if pipit.properties and veery.properties both set k, the
            // pipit value stays.
            setDefaultProperties(AppProperties.class, "/pipit.properties");
            setDefaultProperties(VProperties.class, "/veery.properties");
            setDefaultProperties(com.valrotra.jCComponents.iparser.app.AppProperties.class,"/iparser.properties");
            setDefaultProperties(APIProperties.class,"/xbrlapi.properties");
            setDefaultProperties(XBRLDMProperties.class,"/xbrldm.properties");

            // All six holders receive the same Properties object.
            BushchatProperties.setProperties(bushchat_config_prop);
            AppProperties.setProperties(bushchat_config_prop);
            VProperties.setProperties(bushchat_config_prop);
            com.valrotra.jCComponents.iparser.app.AppProperties.setProperties(bushchat_config_prop);
            APIProperties.setProperties(bushchat_config_prop);
            XBRLDMProperties.setProperties(bushchat_config_prop);
        } catch (MissingResourceException | IOException ex) {
            // Errors are logged, not rethrown, so the class still loads, but if any step above
            // fails, no holder receives the properties.
            logger.error(ex.getMessage(), ex);
        }
    }

    private static void setDefaultProperties(Class clas, String property) throws IOException {
        Properties defaultProps = new Properties();
        try (InputStream is = clas.getResourceAsStream(property)) {
            defaultProps.load(is);
        }
        // Only keys not already present are copied, so a value already in the merged set is never
        // overwritten.
        for (Object key : defaultProps.keySet()) {
            if (!bushchat_config_prop.containsKey(key.toString())) {
                bushchat_config_prop.setProperty(key.toString(), defaultProps.getProperty(key.toString()));
            }
        }
    }

    /**
     * Method to set Properties. Properties are set based on argument passed.
     */
    public static void configure(Bushchat bushchat, String[] args) {
        StringBuilder command = new StringBuilder("");
        if (args.length > 0) {
            // The first argument is a comma list of inputs: after trimming, it splits on runs of
            // commas with any surrounding spaces, so "a.xml ,, b.xml" gives [a.xml, b.xml].
            String[] inputFiles = args[0].trim().split("\\s*,+\\s*");
            bushchat.setProperty(Property.input, inputFiles);

            // The echoed command joins all arguments, option values included, with single spaces
            // and is only logged.
            command.append(args[0]);
            for (int i = 1; i < args.length; i++) {
                command.append(" " + args[i]);
                switch (args[i]) {
                // Each option takes the next argument as its value, and continue skips flag
                // parsing for it; for example "-r repo" sets repository to repo and moves i past
                // repo.
                case "-sp":
                    bushchat.setProperty(Property.specification, getSpecificationList(args[++i]));
                    command.append(" " + args[i]);
                    continue;
                case "-r":
                    bushchat.setProperty(Property.repository, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                case "-u":
                    bushchat.setProperty(Property.urimapping, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                case "-o":
                    bushchat.setProperty(Property.output, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                case "-flp":
                    bushchat.setProperty(Property.formulaLabelPolicy, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                case "-flps":
                    bushchat.setProperty(Property.formulaLabelPolicySource, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                case "-gp":
                    bushchat.setProperty(Property.globalParameterSource, args[++i]);
                    command.append(" " + args[i]);
                    continue;
                }

                // Any other "-xyz" argument is a set of single-letter feature flags
                char[] featureFlags = args[i].toCharArray();
                // Any other argument longer than one character that starts with '-' sets one
                // feature per letter, so "-tm" sets t and m; a letter with no matching constant
                // makes Feature.valueOf throw IllegalArgumentException. Arguments not starting
                // with '-' are only echoed.
                if (featureFlags.length > 1 && featureFlags[0] == '-') {
                    for (int flagIndex = 1; flagIndex < featureFlags.length; flagIndex++) {
                        bushchat.setFeature(Feature.valueOf(featureFlags[flagIndex] + ""));
                    }
                }
            }
        }
        logger.info("Command: " + command);
    }

    public static void setDefault(Bushchat bushchat) throws BushchatException {
        try {
            // An explicit output wins. Otherwise feature c puts output in the parent directory of
            // the first input after URLHandler.uriHandler resolves it, and without c the error
            // hamper repository from VProperties is used.
            if(bushchat.getProperty(Property.output)==null){
                if(bushchat.getFeature(Feature.c)){
                    String[] files = (String[]) bushchat.getProperty(Property.input);
                    bushchat.setProperty(Property.output, new File(URLHandler.uriHandler(files[0])).getParent());
                }else{
                    bushchat.setProperty(Property.output, VProperties.getErrorHamperRepo());
                }
            }
            if (!bushchat.isSet(Property.repository)) {
                bushchat.setProperty(Property.repository, AppProperties.getRepositoryLocation());
            }

            @SuppressWarnings("unchecked")
            Set<Specification> sp = (Set<Specification>) bushchat.getProperty(Property.specification);

            // An xprocessor from bushchat.properties is filled in only when FORMULA or TABLE is
            // requested and none was given; if that property is missing or empty, getXProcessor
            // throws and setDefault fails.
            if ((sp.contains(Specification.FORMULA) || sp.contains(Specification.TABLE)) && !bushchat.isSet(Property.xprocessor)) {
                bushchat.setProperty(Property.xprocessor, BushchatProperties.getXProcessor());
            }

            if (!bushchat.isSet(Property.outputFormat)) {
                bushchat.setProperty(Property.outputFormat, OutputFormat.CSV.toString());
            }

            // Feature d turns validate_with_schema off in the shared properties after they were
            // handed out, so any holder keeping this same object sees the change.
            if(bushchat.getFeature(Feature.d)){
                bushchat_config_prop.setProperty("validate_with_schema", "false");
            }
        } catch (Exception e) {
            // Every failure here, including a null specification set, surfaces as
            // BushchatException.
            throw new BushchatException(e);
        }
    }

    private static Set<Specification> getSpecificationList(String specString) {
        // "formula, table" splits into two names, each trimmed and mapped by
        // Specification.getSpecification; the set drops repeats.
        Set<Specification> specList = new HashSet<Specification>(1);
        String[] specArray = specString.split(",");

        for (String spec : specArray) {
            specList.add(Specification.getSpecification(spec.trim()));
        }

        return specList;
    }
}
