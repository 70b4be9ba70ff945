/*
 * Loads bushchat.properties from the classpath once, when the class is first initialized, copies
 * the values of known policy property and feature keys into one shared policy, and then installs
 * that policy as the data-model policy. It also turns a command-line argument array into property
 * and feature settings on a Bushchat instance. A load failure is only logged, and the policy is
 * then not installed. configure expects the comma-separated input files first, then options that
 * each take the next argument, and bundles of single-letter feature flags.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.policy.BushchatFeature;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.jCComponents.iparser.app.IparserFeature;
import com.valrotra.jCComponents.iparser.app.IparserProperty;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserFeature;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserProperty;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.policy.APIFeature;
import com.valrotra.jCComponents.policy.APIProperty;
import com.valrotra.jCComponents.policy.XBRLDMFeature;
import com.valrotra.jCComponents.policy.XBRLDMPolicy;
import com.valrotra.jCComponents.policy.XBRLDMProperty;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryProperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class BushchatConfig {

	private final static Logger logger = Logger.getLogger(BushchatConfig.class);

	private final static Properties APPLICATION_PROPERTIES = new Properties();

	public final static BushchatPolicy BUSHCHAT_POLICY = new BushchatPolicy();

	static {
		try (InputStream is = BushchatConfig.class.getClassLoader()
					.getResourceAsStream("bushchat.properties")) {
			// getResourceAsStream returns null rather than throwing when the resource is absent.
			// The miss is turned into an exception so that loading and policy installation are
			// skipped and the cause is logged below.
			if (is == null)
				throw new MissingResourceException("bushchat.properties not found",
						BushchatConfig.class.getName(), "bushchat.properties");
			APPLICATION_PROPERTIES.load(is);
			setDefaultProperties(BushchatProperty.values(), BushchatFeature.values());
			setDefaultProperties(PipitProperty.values(), PipitFeature.values());
			setDefaultProperties(VeeryProperty.values(), VeeryFeature.values());
			setDefaultProperties(IparserProperty.values(), IparserFeature.values());
			setDefaultProperties(APIProperty.values(), APIFeature.values());
			setDefaultProperties(IXBRLParserProperty.values(), IXBRLParserFeature.values());
			setDefaultProperties(XBRLDMProperty.values(), XBRLDMFeature.values());
			// Runs only after every group of defaults has been applied, so the installed policy
			// already carries the file's values.
			XBRLDMPolicy.setPolicy(BUSHCHAT_POLICY);
		} catch (MissingResourceException | IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * A value is copied only for keys present in the file, and absent keys leave the policy's
	 * setting untouched. Property values pass through as stored objects. Feature values go through
	 * Boolean.parseBoolean, so anything other than a case-insensitive "true" (for example "yes")
	 * turns the feature off.
	 */
	private static void setDefaultProperties(com.valrotra.jCComponents.policy.Property[] properties,
			com.valrotra.jCComponents.policy.Feature[] features) throws IOException {
		for (com.valrotra.jCComponents.policy.Property p : properties) {
			if (APPLICATION_PROPERTIES.containsKey(p.getKey()))
				BUSHCHAT_POLICY.setProperty(p, APPLICATION_PROPERTIES.get(p.getKey()));
		}
		for (com.valrotra.jCComponents.policy.Feature f : features) {
			if (APPLICATION_PROPERTIES.containsKey(f.getKey()))
				BUSHCHAT_POLICY.setFeature(f, Boolean.parseBoolean((String)APPLICATION_PROPERTIES.get(f.getKey())));
		}

	}


	public static void configure(Bushchat bushchat, String[] args) {
		StringBuilder command = new StringBuilder("");
		if (args.length > 0) {
			// Splits on runs of commas with any surrounding whitespace, so " a.xml , b.xml,,c.xml"
			// gives the three files a.xml, b.xml and c.xml.
			String[] inputFiles = args[0].trim().split("\\s*,+\\s*");
			bushchat.setProperty(Property.input, inputFiles);
			command.append(args[0]);
			for (int j = 1; j < args.length; j++) {
				command.append(" " + args[j]);
				switch (args[j]) {
				case "-o":
					// Each valued option consumes the next argument by advancing j, so the loop
					// resumes after the value. The option must therefore not be the last argument,
					// or args[j] is out of range.
					j++;
					bushchat.setProperty(Property.output, args[j]);
					command.append(" " + args[j]);
					break;
				case "-tr":
					j++;
					bushchat.setProperty(Property.tableRendererType,
							getRenderers(args[j]));
					command.append(" " + args[j]);
					break;
				case "-r":
					j++;
					bushchat.setProperty(Property.repository, args[j]);
					command.append(" " + args[j]);
					break;
				case "-u":
					j++;
					bushchat.setProperty(Property.urimapping, args[j]);
					command.append(" " + args[j]);
					break;
				case "-sp":
					j++;
					bushchat.setProperty(Property.specification,
							getSpecificationList(args[j]));
					command.append(" " + args[j]);
					break;
				case "-gp":
					j++;
					bushchat.setProperty(Property.globalParameterSource, args[j]);
					command.append(" " + args[j]);
					break;
				case "-flp":
					j++;
					bushchat.setProperty(Property.formulaLabelPolicy, args[j]);
					command.append(" " + args[j]);
					break;
				case "-flps":
					j++;
					bushchat.setProperty(Property.formulaLabelPolicySource, args[j]);
					command.append(" " + args[j]);
					break;

				default:
					// each character after '-' names a single feature flag
					char[] featureFlags = args[j].toCharArray();
					// For example "-xT" sets features x and T. A lone "-" or an argument without a
					// leading dash is ignored. A letter with no matching Feature constant makes
					// valueOf throw IllegalArgumentException.
					if (featureFlags.length > 1 && featureFlags[0] == '-') {
						for (int c = 1; c < featureFlags.length; c++) {
							bushchat.setFeature(Feature.valueOf(featureFlags[c] + ""));
						}
					}
					break;
				}
			}
		}
		// The logged command echoes every argument in its original order, including ones that were
		// ignored.
		logger.info("Command: " + command);
	}

	/**
	 * Splits only on commas and trims each entry, and duplicate names collapse into one set
	 * element.
	 */
	private static Set<Specification> getSpecificationList(String output) {
		Set<Specification> specList = new HashSet<Specification>(1);
		for (String spec : output.split(",")) {
			specList.add(Specification.getSpecification(spec.trim()));
		}
		return specList;
	}

	/**
	 * Entries are trimmed and upper-cased before the enum lookup, so a lower-case name matches its
	 * upper-case constant. An unknown name makes valueOf throw IllegalArgumentException.
	 */
	private static Set<RendererFactory.TableRendererType> getRenderers(String renderers) {
		Set<RendererFactory.TableRendererType> set = new HashSet<RendererFactory.TableRendererType>(1);
		for (String rend : renderers.split(",")) {
			set.add(RendererFactory.TableRendererType.valueOf(rend.trim().toUpperCase()));
		}
		return set;
	}
}
