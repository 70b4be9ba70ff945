package com.valrotra.bushchat.arellePlugin.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings of the Arelle plug-in, read from <code>arellePlugin.properties</code> on the classpath. A system
 * property of the same name overrides the file, so the Arelle program can be pointed at this machine's copy.
 */
public class Config {

	private static final Logger LOGGER = LogManager.getLogger(Config.class);

	private static final String ARELLE_EXE = "arelle_exe";

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("arellePlugin.properties")) {
			if (in != null) {
				PROPERTIES.load(in);
			}
		} catch (IOException e) {
			LOGGER.error("arellePlugin.properties could not be read", e);
		}
	}

	private Config() {
	}

	/**
	 * @return the path of the Arelle command line program
	 */
	public static String getArelleExe() {
		return System.getProperty(ARELLE_EXE, PROPERTIES.getProperty(ARELLE_EXE));
	}
}
