/*
 * Loads a properties resource once, when the class is initialised, and exposes two settings from
 * it, each with a fallback when its key is absent or empty.
 */
package com.valrotra.oim.jsonToXml.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Config {
	private static Logger LOGGER = LogManager.getLogger(Config.class);
	private static Properties prop = null;

	static {
		// The stream is closed after loading. On an IOException the error is logged and prop stays
		// an empty Properties object.
		try (InputStream input = Config.class.getClassLoader().getResourceAsStream("oimTrans.properties");) {
			prop = new Properties();
			// load a properties file
			prop.load(input);

		} catch (IOException ex) {
			LOGGER.error("Couldn't read oimTrans property file", ex);
		}
	}
	
	public static boolean getSuppressTimeComponentFlag()
	{
		String supressFlag = prop.getProperty("www.irisbusiness.com/oimTrans/properties/supressTimeComponent");
		// The value is trimmed and parsed by Boolean.valueOf, so " TRUE " gives true but "yes"
		// gives false; null or empty also gives false.
		return !"".equals(supressFlag) && supressFlag != null?Boolean.valueOf(supressFlag.trim()) : false;
	}
	
	public static String getContextElementType()
	{
		String contextElementType = prop.getProperty("www.irisbusiness.com/oimTrans/properties/contextElement");
		// Falls back to "scenario" when the key is missing or empty.
		return contextElementType = !"".equals(contextElementType) && contextElementType != null ? contextElementType : "scenario";
	}
	
	public static void main(String[] args) {
		System.out.println(getSuppressTimeComponentFlag());
	}
}
