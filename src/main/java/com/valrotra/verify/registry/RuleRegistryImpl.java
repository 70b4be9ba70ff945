/*
 * Loads rules from the CSV file at the policy's rule path into a map keyed by the third column,
 * with each key holding its rules in file order. A single shared registry is built on the first
 * getInstance call, and lookups then run against that map.
 */
package com.valrotra.verify.registry;

import com.valrotra.jCComponents.util.CSVFileReader;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.ReportingType;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A registry that holds all the rules under a given error code in an instance
 * or within a dts.
 * 
 */
public class RuleRegistryImpl implements RuleRegistry, Registry {

	private static RuleRegistryImpl rRegistry = null;
	private static final Logger LOGGER = LogManager.getLogger(RuleRegistryImpl.class);
	private Map<String, Rule[]> registry;
	private VeeryPolicy vPolicy = null;

	private RuleRegistryImpl(VeeryPolicy vPolicy) {
		this.vPolicy = vPolicy;
		createRegistry();
	}

	/**
	 * The policy only matters on the first call, because later calls return the existing registry
	 * whatever policy is passed.
	 */
	public static RuleRegistryImpl getInstance(VeeryPolicy vPolicy) {
		if (rRegistry == null) {
			rRegistry = new RuleRegistryImpl(vPolicy);
		}
		return rRegistry;
	}

	/**
	 * The registry already built, or one built on the shared policy.
	 */
	public static RuleRegistryImpl getInstance() {
		return getInstance(VeeryPolicy.get());
	}

	/**
	 * Returns the rules registered under the given method name.
	 * 
	 * @param methodName
	 * @return
	 */
	public Rule[] getRule(String methodName) {
		// Returns null when no rule was registered under that exact name.
		return registry.get(methodName);
	}

	/**
	 * Creates a repository of all instantiable Rules.
	 * 
	 */
	@SuppressWarnings("resource")
	public void createRegistry() {
		this.registry = new HashMap<String, Rule[]>(500);
		String[] data = null;
		CSVFileReader csv = null;
		InputStream is = null;
		File ruleF = null;
		try {
			try {
				ruleF = Paths.get(vPolicy.getRuleFilePath()).toFile();
			} catch (URISyntaxException e1) {
				LOGGER.error(e1.getMessage(), e1);
				// With an unreadable path the registry stays an empty map.
				return;
			}
			is = new FileInputStream(ruleF);
			csv = new CSVFileReader(is);
			// The first row is read and discarded, so the file's first line is treated as a
			// header.
			csv.getNext();
			Rule rule = null;
			while ((data = csv.getNext()) != null) {
				try {
					// Columns five, six and eight are true only for exactly "1", and column seven
					// must parse as an int. Any failure on a row, including a row too short, skips
					// only that row.
					rule = new Rule(data[0], data[1], data[2],
							Specification.getSpecification(data[3]), "1"
									.equals(data[4]), "1".equals(data[5]),
							Integer.parseInt(data[6]), "1".equals(data[7]),
							ReportingType.getReportType(data[8]), data[9]);
					makeEntry(data[2], rule);
				} catch (Exception e) {
					LOGGER.error(data[0] + "  : Rule not created....");
					LOGGER.error(e,e);
				}
			}
		} catch (NoSuchPropertyException | FileNotFoundException e) {
			LOGGER.error(e,e);
		} catch (IOException e) {
			LOGGER.error(e,e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		}
	}

	@Override
	public void makeEntry(String methodName, Object value) {
		// Each entry copies the existing array into one slot longer and puts the new rule last, so
		// [a,b] plus c becomes [a,b,c]. Duplicates are kept.
		Rule rule = (Rule) value;
		Rule[] rules = registry.get(methodName);
		Rule[] desRule = null;
		if (rules == null) {
			desRule = new Rule[] { rule };
		} else {
			desRule = new Rule[rules.length + 1];
			desRule[rules.length] = rule;
			System.arraycopy(rules, 0, desRule, 0, rules.length);
		}
		this.registry.put(methodName, desRule);
	}

	@Override
	public Rule[] getRule(String errorCode, boolean onlyActive) {
		// An error code of "abc" looks up "chkABCActionable".
		String methodName = "chk" + errorCode.toUpperCase() + "Actionable";
		Rule[] rules = registry.get(methodName);
		// When onlyActive is false the stored array itself is returned, and null comes back when
		// nothing is registered.
		if (!onlyActive || rules == null) {
			return rules;
		}
		List<Rule> activeRules = new ArrayList<Rule>(rules.length);
		for (Rule r : rules) {
			if (r.isActive()) {
				activeRules.add(r);
			}
		}
		// Keeps the stored order of the active rules and may return an empty array.
		return activeRules.toArray(new Rule[activeRules.size()]);
	}
}
