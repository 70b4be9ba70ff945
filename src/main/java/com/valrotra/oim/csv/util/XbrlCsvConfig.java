/*
 * Reads xbrlcsv.properties from the classpath once, at class initialization, into a static
 * Properties object. Each getPolicy call then builds a new XbrlCsvPolicy and copies in every
 * property and feature whose key appears in that file.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.jCComponents.policy.Feature;
import com.valrotra.jCComponents.policy.Property;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XbrlCsvConfig {
	
	private static final Logger logger = LogManager.getLogger(XbrlCsvConfig.class);
	
	/**
	 * Shared by all policies; it is written only in the static block below.
	 */
	private static final Properties APPLICATION_PROPERTIES;
 
	/**
	 * Loads xbrlcsv.properties once per class loader. If the resource is absent, it is logged and
	 * the properties stay empty, so the policy defaults apply.
	 */
	static
	{
		APPLICATION_PROPERTIES = new Properties();
		try (InputStream is = XbrlCsvConfig.class.getClassLoader().getResourceAsStream("xbrlcsv.properties"))
	    {  
			// getResourceAsStream returns null rather than throwing when the resource is absent,
			// so this branch handles the missing file.
			if (is != null)
				APPLICATION_PROPERTIES.load(is);
			else
				logger.error("xbrlcsv.properties not found on the classpath");
		}
	    catch(MissingResourceException | IOException e) {  
	    	logger.error(e.getMessage(), e);
	    }  
	}

	public static XbrlCsvPolicy getPolicy() {

		XbrlCsvPolicy xbrlCsvPolicy = new XbrlCsvPolicy();

		setDefaultProperties(xbrlCsvPolicy);

		return xbrlCsvPolicy;
	}

	private static void setDefaultProperties(XbrlCsvPolicy xbrlCsvPolicy) {

		final XbrlCsvProperty propertys[] = XbrlCsvProperty.values();
		final int propertyCount = propertys.length;
		for (int i = 0; i < propertyCount; i++) {
			final Property p = propertys[i];
			// Keys absent from the file leave the policy's own value in place.
			if (APPLICATION_PROPERTIES.containsKey(p.getKey())) {
				// The stored value is passed on as the raw object held by Properties.
				xbrlCsvPolicy.setProperty(p, APPLICATION_PROPERTIES.get(p.getKey()));
			}
		}
		final XbrlCsvFeature features[] = XbrlCsvFeature.values();
		final int featureCount = features.length;
		for (int i = 0; i < featureCount; i++) {
			final Feature f = features[i];
			if (APPLICATION_PROPERTIES.containsKey(f.getKey())) {
				// Boolean.parseBoolean is true only for "true" in any case, so any other text sets
				// the feature to false.
				xbrlCsvPolicy.setFeature(f, Boolean.parseBoolean((String)APPLICATION_PROPERTIES.get(f.getKey())));
			}
		}
	}
}
