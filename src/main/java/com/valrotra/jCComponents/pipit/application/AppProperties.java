package com.valrotra.jCComponents.pipit.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings come from /pipit.properties on the classpath and load on first use. A missing file
 * leaves every setting at its default.
 */
public class AppProperties {

	private static Logger LOGGER = Logger.getLogger(AppProperties.class);
	private static Properties props = null;

	private static List<String> warningPatterns = null;
	private static List<String> errorPatterns = null;

	private AppProperties() {
	}

	private static synchronized Properties getProperties() {
		if (props == null) {
			props = new Properties();
			InputStream is = AppProperties.class.getResourceAsStream("/pipit.properties");
			if (is != null) {
				try {
					props.load(is);
					is.close();
				} catch (IOException e) {
					LOGGER.error(e, e);
				}
			}
		}
		return props;
	}

	/**
	 * Name of the FileDigest method that keys documents, e.g. "md5" calls getMD5.
	 */
	public static String getDocumentKeyAlogorithm() {
		return getProperties().getProperty("document_key_algorithm", "md5");
	}

	/**
	 * 0 no sharing, 1 shares documents registered earlier, 2 shares live documents.
	 */
	public static int getDocumentSharingMode() {
		return Integer.parseInt(getProperties().getProperty("document_sharing_mode", "0").trim());
	}

	/**
	 * When true, errors name the full location of a document instead of its file name.
	 */
	public static boolean showErrorSystemPath() {
		return Boolean.parseBoolean(getProperties().getProperty("show_error_system_path", "false").trim());
	}

	public static String getRepositoryLocation() {
		return getProperties().getProperty("repository_location",
				(String) PipitProperty.repository_local.getDefaultValue());
	}

	/**
	 * Regular expressions of parser warnings that are not reported, read from
	 * warning_pattern1, warning_pattern2 and so on up to the first missing index.
	 */
	public static synchronized List<String> getWarningPatterns() {
		if (warningPatterns == null) {
			warningPatterns = getNumbered("warning_pattern");
		}
		return warningPatterns;
	}

	/**
	 * Regular expressions of parser errors that are not reported, numbered as the warning
	 * patterns.
	 */
	public static synchronized List<String> getErrorPatterns() {
		if (errorPatterns == null) {
			errorPatterns = getNumbered("error_pattern");
		}
		return errorPatterns;
	}

	private static List<String> getNumbered(String prefix) {
		List<String> list = new ArrayList<String>(2);
		for (int idx = 1; getProperties().getProperty(prefix + idx) != null; idx++) {
			list.add(getProperties().getProperty(prefix + idx));
		}
		return list;
	}
}
