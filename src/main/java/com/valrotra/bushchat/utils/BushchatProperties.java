/*
 * Lazily loads bushchat.properties into a static Properties on the first lookup and serves two
 * settings from it. setProperties can supply the table instead, but only before any lookup has
 * loaded it. A missing resource leaves the table empty rather than failing.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.verify.utils.VProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

@Deprecated
public final class BushchatProperties {

	private static Properties props = null;
	private final static Logger LOGGER = Logger.getLogger(BushchatProperties.class);

	private static void init() {
		try {
			props = new Properties();
			// The leading slash resolves the name from the classpath root rather than from the
			// package of VProperties.
			try (InputStream in = VProperties.class.getResourceAsStream("/bushchat.properties")) {
				if (in != null)
					props.load(in);
			}
		} catch (MissingResourceException e) {
			LOGGER.error(e,e);
		} catch (IOException e) {
			LOGGER.error(e,e);
		}
	}

	private static Properties getProperties() {
		if (props == null) {
			init();
		}
		return props;
	}
	
	public static String getXProcessor() throws NoSuchPropertyException {
		String xProcessor = getProperties().getProperty("xprocessor");
		// An empty value counts as absent and throws just like a missing key.
		if (xProcessor != null && !"".equals(xProcessor)) {
			return xProcessor;
		}
		throw new NoSuchPropertyException("Cannot find property : 'xprocessor'");
	}
	
	public static String getReportingDelimiter() {
			try {
				return getProperties().getProperty("reporting_delimiter");
			} catch (MissingResourceException e) {
				LOGGER.error(e,e);
				return null;
			}
		
	}


	/**
	 * Accepted only while nothing has been loaded. Once any getter has run, props is non-null and
	 * this call throws.
	 */
	public static void setProperties(Properties properties) {
		if (props == null)
			props = properties;
		else
			throw new UnsupportedOperationException("Property already initialized....");

	}

}
