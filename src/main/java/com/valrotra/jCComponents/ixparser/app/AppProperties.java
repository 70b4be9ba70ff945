package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppProperties {
	//-------------------------------------------------------- Variable Definition
	private static Logger LOGGER = Logger.getLogger(AppProperties.class);
	/**
	 * Stays null until the first read or a setProperties call; once set, setProperties only
	 * throws.
	 */
	private static Properties props = null;
	private static void init() {
		try {
			props = new Properties();
			props.load(AppProperties.class.getResourceAsStream("/ixbrlParser.properties"));
		} catch (MissingResourceException mre) {
			LOGGER.error(mre,mre);
		} catch (IOException ioe) {
			LOGGER.error(ioe,ioe);
		}
	}
	//-------------------------------------------------------- Methods -----------
	private AppProperties() {
	}
	
	/**
	 * Loads lazily on first use. If loading fails, the error is only logged and props stays an
	 * empty, non-null Properties, so the load is not retried.
	 */
	private static Properties getProperties() {
		if (props == null) {
			init();
		}
		return props;
	}
	
	@SuppressWarnings("unchecked")
	public static <X extends IXBRLStore> Class<X> getIxbrlStoreClass() throws ClassNotFoundException {
		return (Class<X>)Class.forName(getProperties().getProperty("store_ixbrl"));
	}

	public static int getConsumerTokenThreads() {
		// Throws NumberFormatException if consumer_token_threads is absent or not an integer.
		int cores = Integer.parseInt(getProperties().getProperty("consumer_token_threads"));
		return cores;
	}
	
	/**
	 * Accepted only before any property has been read. After that it throws
	 * UnsupportedOperationException.
	 */
	public static void setProperties(Properties properties) {
		if (props == null) {
			props=properties;
		} else {
			throw new UnsupportedOperationException("Property already initialized....");
		}
	}
	
}
