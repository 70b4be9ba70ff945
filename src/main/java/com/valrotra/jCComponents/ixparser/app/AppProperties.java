/*
 * Holds the parser's settings in one static Properties object. It is filled either by
 * setProperties before any read, or lazily from the classpath resource /ixbrlParser.properties on
 * the first getter call. The store class name and consumer thread count are both read through that
 * shared object.
 */
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppProperties {
	//-------------------------------------------------------- Variable Definition
	private static Logger LOGGER = Logger.getLogger(AppProperties.class);
	private static Properties props = null;
	private static void init() {
		try (InputStream in = AppProperties.class.getResourceAsStream("/ixbrlParser.properties")) {
			// props is assigned before the resource check. If load fails with an IOException,
			// props stays a non-null, possibly partial set and no reload is tried. The
			// missing-resource branch resets it to null, so a later call tries again.
			props = new Properties();
			if (in == null) {
				throw new MissingResourceException("Resource /ixbrlParser.properties not found", AppProperties.class.getName(), "/ixbrlParser.properties");
			}
			props.load(in);
		} catch (MissingResourceException mre) {
			LOGGER.error(mre,mre);
			props = null;
			throw mre;
		} catch (IOException ioe) {
			LOGGER.error(ioe,ioe);
		}
	}
	//-------------------------------------------------------- Methods -----------
	private AppProperties() {
	}
	
	/**
	 * Loads lazily on first use. A missing resource is logged and thrown, and props stays null.
	 */
	private static Properties getProperties() {
		if (props == null) {
			init();
		}
		return props;
	}
	
	@SuppressWarnings("unchecked")
	public static <X extends IXBRLStore> Class<X> getIxbrlStoreClass() throws ClassNotFoundException {
		// The cast is unchecked, so nothing here confirms that the named class implements
		// IXBRLStore.
		return (Class<X>)Class.forName(getProperties().getProperty("store_ixbrl"));
	}

	public static int getConsumerTokenThreads() {
		// parseInt throws NumberFormatException when the key is absent or not a decimal integer;
		// for example, "4" gives four consumer threads.
		return Integer.parseInt(getProperties().getProperty("consumer_token_threads"));
	}
	
	public static void setProperties(Properties properties) {
		// This works only before the first successful load. Once props holds a set, whether loaded
		// or given here, the method throws.
		if (props == null) {
			props=properties;
		} else {
			throw new UnsupportedOperationException("Property already initialized....");
		}
	}
	
}
